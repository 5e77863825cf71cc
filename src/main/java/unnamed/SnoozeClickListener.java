/*
 * Passes the snooze tap straight to the alarm screen's handleSnooze and keeps no state beyond that
 * screen.
 */
package unnamed;

import android.view.View;

import com.jm.android.jumeiclock.alarm.AlarmAlertActivity;

public class SnoozeClickListener implements View.OnClickListener {

    final AlarmAlertActivity act;

    public SnoozeClickListener(AlarmAlertActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        AlarmAlertActivity.handleSnooze(act);
    }
}
