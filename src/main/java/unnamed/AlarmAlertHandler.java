/*
 * Handler owned by the alert activity. A message with what 0 broadcasts alarm_killed for the
 * activity's alarm unless the activity is already finishing; AlarmAlertReceiver on that activity
 * then dismisses it.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jm.android.jumeiclock.alarm.AlarmAlertActivity;

/**
 * Message 0 comes 90 s after the alert screen opens: if nobody answered, the ringing is killed
 * with the alarm_killed broadcast, which closes the screen and posts the silenced notification.
 */
public class AlarmAlertHandler extends Handler {
    private static final int TIMEOUT_MS = 90 * 1000;

    final AlarmAlertActivity act;

    public AlarmAlertHandler(AlarmAlertActivity act) {
        this.act = act;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && !act.isFinishing()) {
            Intent killed = new Intent("alarm_killed");
            killed.putExtra("intent.extra.alarm", act.alarm);
            // 分钟数, rounded as the notification counts whole minutes
            killed.putExtra("alarm_killed_timeout", Math.round(TIMEOUT_MS / 60000f));
            act.sendBroadcast(killed);
        }
    }
}
