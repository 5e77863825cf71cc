/*
 * A Handler that acts only on CheckUpgradeTask.MSG_NEW_VERSION and ignores every other what value.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.jm.android.jumeiclock.app.ClockBaseActivity;

/**
 * Shows the upgrade dialog when CheckUpgradeTask found a newer version.
 */
public class UpgradeHandler extends Handler {
    private final ClockBaseActivity act;

    public UpgradeHandler(ClockBaseActivity act) {
        this.act = act;
    }

    @Override
    public void handleMessage(Message msg) {
        // A finishing activity is skipped, so the dialog is never shown on a screen that is going
        // away.
        if (msg.what == CheckUpgradeTask.MSG_NEW_VERSION && !act.isFinishing()) {
            ClockBaseActivity.callShowUpgradeDialog(act);
        }
    }
}
