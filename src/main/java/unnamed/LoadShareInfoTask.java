/*
 * Runnable that runs the shared openShare flow for the success screen; it must run off the UI
 * thread, because openShare does network work and posts its UI steps back itself.
 */
package unnamed;

import com.jm.android.jumeiclock.WakeUpSuccActivity;

/**
 * Fetches the share picture and opens the share screen, as the home screen's share does.
 */
public class LoadShareInfoTask implements Runnable {
    private final WakeUpSuccActivity act;
    private final ImageInfo info;

    public LoadShareInfoTask(WakeUpSuccActivity act, ImageInfo info) {
        this.act = act;
        this.info = info;
    }

    @Override
    public void run() {
        ImageDownloader.openShare(act, info);
    }
}
