/*
 * Decides on each broadcast from the shared static upgradeInfo. A null or empty url means no newer
 * version is known yet, so an upgrade check starts; otherwise the reminder dialog is shown.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jm.android.jumeiclock.app.ClockBaseActivity;

/**
 * com.jm.android.jumei.action.needupgrade on the resumed screen: reminds of the known newer version
 * (立即升级 / 下次再说, quiet for two days after 下次再说), or checks first when none is known.
 */
public class UpgradeReceiver extends BroadcastReceiver {
    private final ClockBaseActivity act;

    public UpgradeReceiver(ClockBaseActivity act) {
        this.act = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // TextUtils.isEmpty treats both null and "" as empty; UpgradeInfo starts url as "".
        if (TextUtils.isEmpty(ClockBaseActivity.upgradeInfo.url)) {
            ClockBaseActivity.callCheckUpgrade(act);
        } else {
            ClockBaseActivity.callShowRemindUpgradeDialog(act);
        }
    }
}
