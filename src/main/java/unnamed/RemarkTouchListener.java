/*
 * Each touch turns the remark field's cursor on and asks for focus for it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jm.android.jumeiclock.alarm.AlarmSettingsActivity;

/** A touch on the remark field shows its cursor, so it can be edited. */
public class RemarkTouchListener implements View.OnTouchListener {
	private final AlarmSettingsActivity act;

	public RemarkTouchListener(AlarmSettingsActivity act) {
		this.act = act;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		EditText remark = AlarmSettingsActivity.getRemarkEdit(act);
		remark.setCursorVisible(true);
		remark.requestFocus();
		// Returning false leaves the touch unconsumed, so the EditText still handles the tap
		// itself.
		return false;
	}
}
