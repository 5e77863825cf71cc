/*
 * Safe to run on any thread: it only sends MSG_CHECK_UPGRADE to the success screen's handler, and
 * the check starts when that handler processes it.
 */
package unnamed;

import com.jm.android.jumeiclock.WakeUpSuccActivity;

/**
 * Asks the success screen for the upgrade check; the check itself starts on the UI thread, where
 * its no-network tip can show.
 */
public class DoCheckUpgradeTask implements Runnable {
    private final WakeUpSuccActivity act;

    public DoCheckUpgradeTask(WakeUpSuccActivity act) {
        this.act = act;
    }

    @Override
    public void run() {
        WakeUpSuccActivity.getHandler(act).sendEmptyMessage(WakeUpHandler.MSG_CHECK_UPGRADE);
    }
}
