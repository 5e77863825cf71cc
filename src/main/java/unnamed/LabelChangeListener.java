/*
 * Preference change listener bound to one alarm settings screen that copies each new label into
 * the label preference's summary.
 */
package unnamed;

import android.preference.Preference;

import com.jm.android.jumeiclock.alarm.AlarmSettingActivity;

/** Shows the new label as the label preference's summary; returning true stores it. */
public class LabelChangeListener implements Preference.OnPreferenceChangeListener {
	private final AlarmSettingActivity act;

	public LabelChangeListener(AlarmSettingActivity act) {
		this.act = act;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The cast requires the new value to be a String; any other type throws
		// ClassCastException.
		AlarmSettingActivity.getLabelPreference(act).setSummary((String) newValue);
		return true;
	}
}
