/*
 * Keeps two RepeatDays: the committed repeatDays and the in-dialog pendingDays. Opening the dialog
 * copies committed into pending, and ticks edit only pending. OK copies pending back only when the
 * change listener accepts it, so Cancel or a veto leaves the committed days untouched.
 */
package com.jm.android.jumeiclock.alarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import unnamed.RepeatDays;

/**
 * 重复：a dialog that ticks weekdays, Monday first. OK keeps the ticks, shows them as the summary
 * and tells the change listener.
 */
public class RepeatPreference extends DialogPreference {
	private static final String[] WEEK_NAMES = { "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六", "星期日" };

	private final RepeatDays repeatDays = new RepeatDays(0);
	/* 对话框中尚未确认的选择 */
	private final RepeatDays pendingDays = new RepeatDays(0);

	public RepeatPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRepeatDays(RepeatDays days) {
		// Copies into the same final object, so a reference obtained from getRepeatDays stays live
		// and sees later changes.
		repeatDays.copyFrom(days);
		setSummary(repeatDays.getDescription(getContext(), true));
	}

	public RepeatDays getRepeatDays() {
		return repeatDays;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		pendingDays.copyFrom(repeatDays);
		// Index 0 is Monday, matching WEEK_NAMES, so which from the click is the weekday index
		// passed to setDay.
		builder.setMultiChoiceItems(WEEK_NAMES, repeatDays.getDayStates(),
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						pendingDays.setDay(which, isChecked);
					}
				});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && callChangeListener(pendingDays)) {
			setRepeatDays(pendingDays);
		}
	}
}
