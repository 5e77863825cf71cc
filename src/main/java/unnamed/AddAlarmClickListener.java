/*
 * Click handler held by AlarmListActivity that starts AlarmSettingsActivity from it with a plain
 * intent.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.jm.android.jumeiclock.alarm.AlarmListActivity;
import com.jm.android.jumeiclock.alarm.AlarmSettingsActivity;

/** 添加闹钟：opens the editor without alarm_id, for a new alarm. */
public class AddAlarmClickListener implements View.OnClickListener {
	private final AlarmListActivity act;

	public AddAlarmClickListener(AlarmListActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.startActivity(new Intent(act, AlarmSettingsActivity.class));
	}
}
