/*
 * Click handler that closes the alarm list screen by finishing the activity it was built with.
 */
package unnamed;

import android.view.View;

import com.jm.android.jumeiclock.alarm.AlarmListActivity;

/** 返回 */
public class GoBackClickListener implements View.OnClickListener {
	private final AlarmListActivity act;

	public GoBackClickListener(AlarmListActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.finish();
	}
}
