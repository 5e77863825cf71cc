/*
 * Delegates to AlarmSettingActivity's static confirmDeleteAlarm; the delete itself waits for the
 * user's answer in that dialog.
 */
package unnamed;

import android.view.View;

import com.jm.android.jumeiclock.alarm.AlarmSettingActivity;

/** 删除：asks before deleting. */
public class DeleteClickListener implements View.OnClickListener {
	private final AlarmSettingActivity act;

	public DeleteClickListener(AlarmSettingActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		AlarmSettingActivity.confirmDeleteAlarm(act);
	}
}
