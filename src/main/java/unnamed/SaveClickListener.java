/*
 * Saves first, synchronously through callSaveAlarm, and then finish closes the editor.
 */
package unnamed;

import android.view.View;

import com.jm.android.jumeiclock.alarm.AlarmSettingActivity;

/** 保存：saves the alarm and leaves the editor. */
public class SaveClickListener implements View.OnClickListener {
	private final AlarmSettingActivity act;

	public SaveClickListener(AlarmSettingActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		AlarmSettingActivity.callSaveAlarm(act);
		act.finish();
	}
}
