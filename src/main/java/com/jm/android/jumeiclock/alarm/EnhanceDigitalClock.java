/*
 * Shows the current hour and minute as four digit images, set as the backgrounds of four TextViews
 * in an inflated layout. Attaching registers a receiver for time ticks and clock or time-zone
 * changes, plus an observer on system settings, and detaching removes both. Those helpers call
 * back through the static bridges to redraw the digits. updateDigits splits the hour and minute
 * into tens and ones digits and maps each digit to an index into the drawable array.
 */
package com.jm.android.jumeiclock.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jumeicliocks.R;

import java.util.Calendar;
import java.util.Date;

import unnamed.EnhanceSettingsObserver;
import unnamed.EnhanceTimeTickReceiver;

public class EnhanceDigitalClock extends LinearLayout {
	private Calendar calendar;
	private String format;
	private ContentObserver settingsObserver;
	
	private boolean 
	attached;
	private TextView hourTens,hourOnes,minuteTens,minuteOnes;
	private final BroadcastReceiver timeReceiver = new EnhanceTimeTickReceiver(this);
	
	private boolean tickEnabled = true;
	/**
	 * Index 0 holds the zero image, and a nonzero digit d is read from index d + 1, which holds
	 * that digit's image; for example, 9 is read from index 10.
	 */
	private int[] digitDrawables = {R.drawable.alarm_0,R.drawable.alarm_1,
			R.drawable.alarm_1,R.drawable.alarm_2,R.drawable.alarm_3,R.drawable.alarm_4,R.drawable.alarm_5,R.drawable.alarm_6,R.drawable.alarm_7
			,R.drawable.alarm_8,R.drawable.alarm_9};
	
	private final Handler handler = new Handler();
	
	
	
	public EnhanceDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The digit views are inflated and looked up in the constructor, so they already exist
		// before onFinishInflate or any update runs.
		addView(inflateDigits(context));
	}
	
	
	private View inflateDigits(Context context){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view = (LinearLayout)inflater.inflate(R.layout.alarm_enhance_digitalclock_layout, null);
		hourTens = (TextView)view.findViewById(R.id.hour_0);
		hourOnes = (TextView)view.findViewById(R.id.hour_1);
		minuteTens = (TextView)view.findViewById(R.id.minute_0);
		minuteOnes = (TextView)view.findViewById(R.id.minute_1);
		return view;
	}

	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// attached keeps a repeated attach from registering the receiver and the observer twice.
		if(!attached){
			attached = true;
			// Whether the receiver is registered is decided here from tickEnabled, and detach
			// reads the same flag to decide whether to unregister it.
			if(tickEnabled){
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_TIME_TICK);
				filter.addAction(Intent.ACTION_TIME_CHANGED);
				filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
				getContext().registerReceiver(timeReceiver, filter);
			}
			
			settingsObserver = new EnhanceSettingsObserver(this);
			
			getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true,settingsObserver);
			
			updateDigits();
		}
		
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(attached){
			attached = false;
			if(tickEnabled){
				getContext().unregisterReceiver(timeReceiver);
			}
			
			getContext().getContentResolver().unregisterContentObserver(settingsObserver);
		}
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		calendar = Calendar.getInstance();
		useTwentyFourHourFormat();
	}
	
	private void updateDigits(){
		
		if (tickEnabled) {
			// With ticking off, the calendar keeps whatever time assignCalendar gave it.
			calendar.setTimeInMillis(System.currentTimeMillis());
		}
		
		Date time = calendar.getTime();
		String hourString = String.valueOf(time.getHours());
		int hour0 = 0;
		int hour1 = 0;
		// A two-character hour yields tens and ones digits, while a single character leaves tens
		// at 0; for 9:05, the hour "9" gives 0 and 9, and the minute "5" gives 0 and 5.
		if(hourString.length() == 2){
			String hour0String = hourString.substring(0, 1);
			hour0 = Integer.parseInt(hour0String);
			String hour1String = hourString.substring(1, 2);
			hour1 = Integer.parseInt(hour1String);
		}else{
			hour1=Integer.parseInt(hourString);
		}
		String minuteString = String.valueOf(time.getMinutes());
		int minute0 =0;
		int minute1 =0;
		if(minuteString.length() == 2){
			String minute0String = minuteString.substring(0, 1);
			minute0 = Integer.parseInt(minute0String);
			String minute1String = minuteString.substring(1,2);
			minute1 = Integer.parseInt(minute1String);
		}else{
			minute1=Integer.parseInt(minuteString);
		}
		
		
		// A single-digit hour hides the tens image, so 9:05 shows as 9 05; at midnight both hour
		// digits are 0, so the tens image stays and shows 00.
		if(hour0 == 0 &&(hour1 != 0)){
			hourTens.setVisibility(View.GONE);
		}else{
			hourTens.setVisibility(View.VISIBLE);
		}
		
		//非零数字在图片数组中的下标要加一
		if(hour0 != 0){
			hour0 = hour0 + 1;
		}
		if(hour1 != 0){
			hour1 = hour1 + 1;
		}
		if(minute0 != 0){
			minute0 = minute0 + 1;
		}
		if(minute1 != 0){
			minute1 = minute1 + 1;
		}
		// For 9:05 the four indices are 0, 10, 0 and 6, and the hidden tens view still gets its
		// background.
		hourTens.setBackgroundResource(digitDrawables[hour0]);
		hourOnes.setBackgroundResource(digitDrawables[hour1]);
		minuteTens.setBackgroundResource(digitDrawables[minute0]);
		minuteOnes.setBackgroundResource(digitDrawables[minute1]);
		
	}

	
	private void useTwentyFourHourFormat(){
		format = "kk:mm";
	}


	public static boolean isTickEnabled(EnhanceDigitalClock clock){
		return clock.tickEnabled;
	}
	
	public static Calendar assignCalendar(EnhanceDigitalClock clock,Calendar calendar){
		clock.calendar = calendar;
		return clock.calendar;
	}
	
	public static Handler handlerOf(EnhanceDigitalClock clock){
		return clock.handler;
	}
	
	public static void refreshDigits(EnhanceDigitalClock clock){
		clock.updateDigits();
	}
	
	public static void applyTwentyFourHourFormat(EnhanceDigitalClock clock){
		clock.useTwentyFourHourFormat();
	}
	
}
