/*
 * Click handling for an alarm row: the checkbox is flipped by hand, and AlarmDao stores the new
 * state under the tagged Alarm's id, with the adapter's activity as context.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.jm.android.jumeiclock.alarm.Alarm;

/** Flips the tapped row's alarm on or off; the row's tag is its Alarm. */
public class AlarmToggleClickListener implements View.OnClickListener {
	private final AlarmListAdapter adapter;
	private final CheckBox checkBox;

	public AlarmToggleClickListener(AlarmListAdapter adapter, CheckBox checkBox) {
		this.adapter = adapter;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		Alarm alarm = (Alarm) v.getTag();
		// The box is read before setChecked, so the stored value is its new state.
		boolean enabled = !checkBox.isChecked();
		checkBox.setChecked(enabled);
		AlarmDao.setAlarmEnabled(adapter.act, alarm.alarmId, enabled);
	}
}
