/*
 * Handles the wake-up button on the alarm alert screen. It logs the click, opens the success
 * screen with a fade transition, dismisses the alarm through the activity and then finishes that
 * activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.WakeUpSuccActivity;
import com.jm.android.jumeiclock.alarm.AlarmAlertActivity;

public class WakeUpClickListener implements View.OnClickListener {

    final AlarmAlertActivity act;

    public WakeUpClickListener(AlarmAlertActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
    	Analytics.logEvent(act, "贴心男神", "当闹钟响起页-起床按钮点击量  ");
        Intent intent = new Intent(act, WakeUpSuccActivity.class);
        // REORDER_TO_FRONT brings an existing success screen forward instead of stacking a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        act.startActivity(intent);
        // This must follow startActivity so that the fade applies to that transition.
        act.overridePendingTransition(R.anim.wakeup_succ_fade_in, R.anim.wakeup_succ_fade_out);
        // The alarm is dismissed before finish, while the activity is still alive.
        AlarmAlertActivity.handleDismiss(act, false);
        act.finish();
    }

}
