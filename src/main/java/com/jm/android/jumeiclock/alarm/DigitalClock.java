/*
 * Shows the time in a TextView, with an AM/PM indicator visible only in 12-hour mode.
 * onFinishInflate finds the text view, creates the indicator and picks the format. Attaching
 * registers a receiver for time ticks and clock or time-zone changes, plus an observer on system
 * settings, and detaching removes both. Those helpers reach back through the static bridges to
 * refresh the time or reapply the format.
 */
package com.jm.android.jumeiclock.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jumeicliocks.R;

import java.util.Calendar;

import unnamed.AlarmDao;
import unnamed.AmPmIndicator;
import unnamed.SettingsObserver;
import unnamed.TimeTickReceiver;

public class DigitalClock extends LinearLayout {
	private Calendar calendar;
	private String format;
	private TextView timeDisplay;
	private AmPmIndicator amPmIndicator;
	private ContentObserver settingsObserver;
	/**
	 * Guards against registering or unregistering twice if attach or detach runs again.
	 */
	private boolean attached;
	/**
	 * When false, no time receiver is registered and updateTime shows the calendar set through
	 * setCalendar instead of the current time; set it before attaching, since attach and detach
	 * each read it.
	 */
	private boolean tickEnabled = true;

	private final Handler handler = new Handler();
	private final BroadcastReceiver timeReceiver = new TimeTickReceiver(this);
	
	
	
	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (!attached) {
			attached = true;

			if (tickEnabled) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_TIME_TICK);
				filter.addAction(Intent.ACTION_TIME_CHANGED);
				filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

				getContext().registerReceiver(timeReceiver, filter);
			}

			settingsObserver = new SettingsObserver(this);

			getContext()
					.getContentResolver()
					.registerContentObserver(
							Settings.System.CONTENT_URI,
							true,
							settingsObserver);

			updateTime();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (attached) {
			attached = false;

			if (tickEnabled) {
				getContext().unregisterReceiver(timeReceiver);
			}

			getContext()
					.getContentResolver()
					.unregisterContentObserver(settingsObserver);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		timeDisplay = (TextView) findViewById(R.id.timeDisplay);

		amPmIndicator = new AmPmIndicator(this);

		calendar = Calendar.getInstance();

		// updateTime needs both format and timeDisplay, so they are set here before the first
		// attach calls it.
		updateFormat();
	}

	private void updateTime() {
		if (tickEnabled) {
			calendar.setTimeInMillis(System.currentTimeMillis());
		}

		CharSequence newTime = DateFormat.format(format, calendar);
		timeDisplay.setText(newTime);

		amPmIndicator.setAmPm(calendar.get(Calendar.AM_PM) == Calendar.AM);
	}

	private void updateFormat() {
		// The format also decides the indicator: "h:mm" has no AM/PM field, so the indicator is
		// shown only for it.
		format = AlarmDao.is24HourMode(getContext()) ? "kk:mm" : "h:mm";

		amPmIndicator.setIndicatorVisible(format == "h:mm");
	}

	/*
	 * 设置字体
	 */
	public void setTypeface(Typeface tf) {
		timeDisplay.setTypeface(tf);
	}

	public void setCalendar(Calendar newCalendar) {
		// Used with setTickEnabled(false) to show a fixed time, because with ticking on the next
		// update resets the calendar to now.
		calendar = newCalendar;

		updateTime();
	}
	
	public void setTickEnabled(boolean tick){
		tickEnabled = tick;
	}
	
	
	public static boolean isTickEnabled(DigitalClock clock){
		return clock.tickEnabled;
	}
	
	public static Calendar assignCalendar(DigitalClock clock,Calendar calendar){
		clock.calendar = calendar;
		return clock.calendar;
	}
	
	public static Handler handlerOf(DigitalClock clock){
		return clock.handler;
	}
	
	public static void refreshTime(DigitalClock clock){
		clock.updateTime();
	}
	
	public static void applyFormat(DigitalClock clock){
		clock.updateFormat();
	}
	
	
}
