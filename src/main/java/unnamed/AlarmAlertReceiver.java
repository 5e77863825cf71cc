/*
 * Registered by the alert activity, it maps three broadcasts to the activity's static handlers:
 * snooze calls handleSnooze, dismiss calls handleDismiss with false, and alarm_killed calls
 * handleDismiss with true.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jm.android.jumeiclock.alarm.Alarm;
import com.jm.android.jumeiclock.alarm.AlarmAlertActivity;

/**
 * Ends the alert screen on snooze, dismiss, or the kill of its own alarm's ringing.
 */
public class AlarmAlertReceiver extends BroadcastReceiver {

    final AlarmAlertActivity act;

    public AlarmAlertReceiver(AlarmAlertActivity act) {
        this.act = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.jumeiclock.alarm.ALARM_SNOOZE".equals(action)) {
            AlarmAlertActivity.handleSnooze(act);
        } else if ("com.jumeiclock.alarm.ALARM_DISMISS".equals(action)) {
            AlarmAlertActivity.handleDismiss(act, false);
        } else if ("alarm_killed".equals(action)) {
            Alarm alarm = (Alarm) intent.getParcelableExtra("intent.extra.alarm");
            // Matches on alarmId, so a kill broadcast for another alarm leaves this screen open. A
            // missing extra, or no alarm on this activity, is ignored.
            if (alarm != null && act.alarm != null && alarm.alarmId == act.alarm.alarmId) {
                AlarmAlertActivity.handleDismiss(act, true);
            }
        }
    }
}
