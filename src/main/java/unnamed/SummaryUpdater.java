/*
 * A Runnable that, each time it runs, calls AlarmSettingActivity's static refreshTimeSummary on
 * the held activity.
 */
package unnamed;

import com.jm.android.jumeiclock.alarm.AlarmSettingActivity;

/** Refreshes the time summary once a repeat change has been stored. */
public class SummaryUpdater implements Runnable {
	private final AlarmSettingActivity act;

	public SummaryUpdater(AlarmSettingActivity act) {
		this.act = act;
	}

	@Override
	public void run() {
		AlarmSettingActivity.refreshTimeSummary(act);
	}
}
