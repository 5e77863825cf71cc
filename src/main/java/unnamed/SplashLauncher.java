/*
 * Posts a GuideRouteTask holding this launcher to a Handler, so routing runs once, SPLASH_MILLIS
 * (1500 ms) after launch() is called.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

/**
 * Shows the launcher for a short splash, then routes to the guide or home through GuideRouteTask.
 */
public class SplashLauncher {
    public static final long SPLASH_MILLIS = 1500L;
    public final Activity activity;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the launcher, so the
     * route task runs on that thread.
     */
    private final Handler handler = new Handler();

    public SplashLauncher(Activity activity) {
        this.activity = activity;
    }

    public void launch() {
        handler.postDelayed(new GuideRouteTask(this), SPLASH_MILLIS);
    }
}
