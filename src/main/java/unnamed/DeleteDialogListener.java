/*
 * Dialog handler that deletes by the editor's current alarm id, read through
 * AlarmSettingActivity.getAlarmId, and then finishes the activity. The button index is not
 * consulted.
 */
package unnamed;

import android.content.DialogInterface;

import com.jm.android.jumeiclock.alarm.AlarmSettingActivity;

/** OK on the delete dialog: deletes the alarm, reschedules and leaves the editor. */
public class DeleteDialogListener implements DialogInterface.OnClickListener {
	private final AlarmSettingActivity act;

	public DeleteDialogListener(AlarmSettingActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AlarmDao.deleteAlarm(act, AlarmSettingActivity.getAlarmId(act));
		act.finish();
	}
}
