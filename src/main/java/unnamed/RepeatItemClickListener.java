/*
 * The list position serves as the weekday index, both for the entry and for the day in the pending
 * repeat days.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.jm.android.jumeiclock.alarm.AlarmSettingsActivity;

/** Toggles the tapped weekday (0 = Monday) in the dialog and in the pending repeat days. */
public class RepeatItemClickListener implements AdapterView.OnItemClickListener {
	private final AlarmSettingsActivity act;
	private final RepeatListAdapter adapter;

	public RepeatItemClickListener(AlarmSettingsActivity act, RepeatListAdapter adapter) {
		this.act = act;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Assumes the week list has the same order as the adapter's rows.
		RepeatEntry entry = (RepeatEntry) AlarmSettingsActivity.getWeekItems(act).get(position);
		entry.setChecked(!entry.isChecked());
		// Reads the state after the flip, so the day always matches the row; for example, tapping
		// an unticked position 2 sets day 2 to true.
		AlarmSettingsActivity.getPendingRepeatBits(act).setDay(position, entry.isChecked());
		// Redraws the rows so the checkbox shows the new state.
		adapter.notifyDataSetChanged();
	}
}
