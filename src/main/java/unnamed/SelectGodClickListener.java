/*
 * Starts the ranking from the alarm list with no extras, unlike RankClickListener. flag_from_stp
 * is therefore absent, and the alarm list is not finished.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.jm.android.jumeiclock.alarm.AlarmListActivity;
import com.jm.android.jumeiclock.alarm.GodRankingActivity;

/** 选择男神：opens the god ranking. */
public class SelectGodClickListener implements View.OnClickListener {
	private final AlarmListActivity act;

	public SelectGodClickListener(AlarmListActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.startActivity(new Intent(act, GodRankingActivity.class));
	}
}
