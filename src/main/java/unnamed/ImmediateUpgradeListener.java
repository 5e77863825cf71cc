/*
 * Subclass that adds nothing, so its click behaviour is exactly UpgradeConfirmListener's for the
 * given activity.
 */
package unnamed;

import com.jm.android.jumeiclock.app.ClockBaseActivity;

/**
 * 立即升级 on the reminder: the same download as 升级.
 */
public class ImmediateUpgradeListener extends UpgradeConfirmListener {
    public ImmediateUpgradeListener(ClockBaseActivity act) {
        super(act);
    }
}
