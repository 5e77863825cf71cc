/*
 * Same steps as the AlarmSettingActivity handler, for AlarmSettingsActivity: delete by its
 * getAlarmId, then finish. The delete runs whatever button index arrives.
 */
package unnamed;

import android.content.DialogInterface;

import com.jm.android.jumeiclock.alarm.AlarmSettingsActivity;

/** OK on the delete dialog: deletes the alarm, reschedules and leaves the editor. */
public class DeleteSettingsDialogListener implements DialogInterface.OnClickListener {
	private final AlarmSettingsActivity act;

	public DeleteSettingsDialogListener(AlarmSettingsActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AlarmDao.deleteAlarm(act, AlarmSettingsActivity.getAlarmId(act));
		act.finish();
	}
}
