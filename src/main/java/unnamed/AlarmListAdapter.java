/*
 * Binds alarm rows from a database cursor into list item views. newView inflates the item layout
 * through the activity's inflater and turns off the clock's ticking once per view. bindView then
 * fills a possibly reused view with one Alarm built from the cursor's current row: the checkbox
 * state, the alarm time and an optional label.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.alarm.Alarm;
import com.jm.android.jumeiclock.alarm.AlarmListActivity;
import com.jm.android.jumeiclock.alarm.DigitalClock;

import java.util.Calendar;

public class AlarmListAdapter extends CursorAdapter {

	final AlarmListActivity act;
	public AlarmListAdapter(AlarmListActivity act, Context context, Cursor cursor) {
		super(context, cursor);
		this.act = act;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final Alarm alarm = new Alarm(cursor);
		CheckBox onOffBox = (CheckBox) view.findViewById(R.id.clock_onoff);
		// The checkbox shows whether the alarm is enabled.
		onOffBox.setChecked(alarm.enabled);
		View onOffLayout = view.findViewById(R.id.clock_onoff_layout);
		// The row's Alarm is stored as the tag of the toggle area. Each bind overwrites it because
		// views are recycled, so the tag always matches the row now shown.
		onOffLayout.setTag(alarm);
		onOffLayout.setOnClickListener(new AlarmToggleClickListener(this, onOffBox));
		
		// Set time
		DigitalClock digitalClock = (DigitalClock)view.findViewById(R.id.digitalClock);
		// The calendar starts at the current moment and only the hour and minute are replaced, so
		// the date and seconds still come from now.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, alarm.hour);
		cal.set(Calendar.MINUTE, alarm.minute);
		digitalClock.setCalendar(cal);
		digitalClock.setTypeface(Typeface.DEFAULT);
		
		// Set label
		TextView labelView = (TextView) view.findViewById(R.id.alarm_label);
		// A null or empty label hides the view with GONE, so it takes no space. A recycled view is
		// made VISIBLE again when the next row has a label.
		if (alarm.label != null && alarm.label.length() != 0) {
			labelView.setText(alarm.label);
			labelView.setVisibility(View.VISIBLE);
		} else {
			labelView.setVisibility(View.GONE);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = AlarmListActivity.getInflater(act).inflate(
				R.layout.alarm_item_layout, parent, false);
        DigitalClock digitalClock =
                (DigitalClock) view.findViewById(R.id.digitalClock);
        // This is set only when a view is first inflated. bindView only replaces the calendar, so
        // recycled views keep ticking off.
        digitalClock.setTickEnabled(false);
		return view;
	}
	
}
