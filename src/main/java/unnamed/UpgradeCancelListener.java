/*
 * Handles the cancel button of the upgrade dialog. It logs one line under tag MWP-upg with the
 * screen's simple class name and starts nothing.
 */
package unnamed;

import android.view.View;

import com.jm.android.jumeiclock.app.ClockBaseActivity;

/**
 * 取消: the dialog only closes.
 */
public class UpgradeCancelListener implements DialogButtonListener {
    private final ClockBaseActivity act;

    public UpgradeCancelListener(ClockBaseActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        Logger.getInstance().log("MWP-upg", act.getClass().getSimpleName() + ": 取消升级");
    }
}
