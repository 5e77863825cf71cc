/*
 * Edits or creates one alarm using hour and minute wheels, a remark field and a weekday repeat
 * dialog; the "alarm_id" intent extra selects a stored alarm from AlarmDao, or -1 for a new one
 * that starts at 7:30. onCreate records the screen density, sets the layout, then runs initViews
 * and loadAlarm in that order, so the alarm's values replace the starting values initViews puts
 * in. Repeat days are held twice: pendingRepeatBits is handed to listeners through
 * getPendingRepeatBits, and it is copied into repeatBits, the set that saving stores, only when
 * the dialog's ensure button is pressed. All clicks, the dialog's buttons included, go through one
 * onClick.
 */
package com.jm.android.jumeiclock.alarm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.app.ClockBaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AlarmDao;
import unnamed.Analytics;
import unnamed.DeleteSettingsDialogListener;
import unnamed.NumericWheelAdapter;
import unnamed.RemarkTouchListener;
import unnamed.RepeatDays;
import unnamed.RepeatEntry;
import unnamed.RepeatItemClickListener;
import unnamed.RepeatListAdapter;
import unnamed.ScreenConfig;
import unnamed.ToastUtil;

public class AlarmSettingsActivity extends ClockBaseActivity implements OnClickListener{
	//闹钟ID
	private int alarmId;
	private Alarm alarm;
	/**
	 * Both sets start from the same value, and loadAlarm overwrites both with the alarm's repeat
	 * days.
	 */
	private RepeatDays repeatBits = new RepeatDays(127);
	private RepeatDays pendingRepeatBits = new RepeatDays(127);
	
	private TextView repeatText;
	private EditText remarkEdit;
	private EditText inputEdit;
	private Dialog repeatDialog;
	/**
	 * Holds one RepeatEntry per weekday, Monday first, built in initViews and shown by the repeat
	 * dialog's list adapter.
	 */
	private List weekItems = null;
    private String[] weekNames = null;
    private WheelView hourWheel;
    private WheelView minuteWheel;

	
	public static int getAlarmId(AlarmSettingsActivity activity) {
		return activity.alarmId;
	}
	
	private void loadAlarm(Alarm a) {
		alarmId = a.alarmId;
        // Both wheel ranges start at 0, so a wheel's item index equals the hour or minute and can
        // be set and read directly.
        hourWheel.setCurrentItem(a.hour);
        minuteWheel.setCurrentItem(a.minute);
        repeatBits.copyFrom(a.repeat);
        pendingRepeatBits.copyFrom(a.repeat);
        repeatText.setText(repeatBits.getDescription(this, true));
        remarkEdit.setText(a.label);
		
	}


	public static EditText getRemarkEdit(AlarmSettingsActivity activity) {
		return activity.remarkEdit;
	}


	public static List getWeekItems(AlarmSettingsActivity activity) {
		return activity.weekItems;
	}
	
	private long saveAlarm() {
		
		Alarm a = new Alarm();
		a.alarmId = alarmId;
		a.vibrate = true;
		a.hour = hourWheel.getCurrentItem();
		a.minute = minuteWheel.getCurrentItem();
		// a.repeat shares the repeatBits object instead of holding a copy of it.
		a.repeat = repeatBits;
		
		// Every save stores the alarm enabled (AlarmDao schedules it) and vibrating with the
		// system default alarm ringtone, whatever the loaded alarm had.
		a.enabled = true;
		
		a.label = remarkEdit.getText().toString();
		a.alertUri = RingtoneManager.getActualDefaultRingtoneUri(this,
				RingtoneManager.TYPE_ALARM);
		
		long ret;
		// A -1 id means the alarm was never stored, so it is added; reading a.alarmId back lets
		// later saves on this screen update it if addAlarm stored the new id in a.
		if (a.alarmId == -1) {
			ret = AlarmDao.addAlarm(this, a);
			alarmId = a.alarmId;
		} else {
			ret = AlarmDao.updateAlarm(this, a);
		}
		
		return ret;
	}
	
	
	/**
	 * 获取重复时间
	 */
	
	public static RepeatDays getPendingRepeatBits(AlarmSettingsActivity activity) {
		return activity.pendingRepeatBits;
	}
	
	/**
	 * 删除闹钟确认
	 */
	private void confirmDeleteAlarm() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.delete_alarm))
				.setMessage(getString(R.string.delete_alarm_confirm))
				.setPositiveButton(android.R.string.ok,
						new DeleteSettingsDialogListener(this))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
	
	

	private void initViews() {
		findViewById(R.id.back_txt).setOnClickListener(this);
		findViewById(R.id.alarm_repeat_layout).setOnClickListener(this);
		findViewById(R.id.alarm_save).setOnClickListener(this);
		
		TextView deleteTxt = (TextView) findViewById(R.id.delete_txt);
		/*
		 * 适配不同分辨率
		 */
		TextView time_txt = (TextView)findViewById(R.id.time_txt);
		LayoutParams time_txtParams = time_txt.getLayoutParams();
		// Sizes are given in density-independent units and scaled to pixels with the density
		// recorded in onCreate; at density 2.0, 12 becomes 24 px, 165 becomes 330 px and 398
		// becomes 796 px.
		time_txtParams.width = (int)(12*ScreenConfig.density);
		time_txt.setLayoutParams(time_txtParams);
		
		LinearLayout time_layout = (LinearLayout)findViewById(R.id.time_layout);
		LayoutParams time_layoutParams = time_layout.getLayoutParams();
		time_layoutParams.height = (int)(165*ScreenConfig.density);
		time_layoutParams.width = (int)(398*ScreenConfig.density);
		time_layout.setLayoutParams(time_layoutParams);
		/*
		 * 更改删除按钮
		 */
		if (alarmId == -1) {
			
			// A new alarm has nothing stored to delete, so the delete text is hidden and never
			// gets a click listener.
			deleteTxt.setVisibility(View.GONE);
		} else {
			deleteTxt.setOnClickListener(this);
		}

		repeatText = (TextView) findViewById(R.id.repeat2_txt);
		// Starting text only: loadAlarm, which runs right after initViews, replaces it with the
		// alarm's repeat description and label.
		repeatText.setText("每天");
		
		remarkEdit = (EditText) findViewById(R.id.remark2_EditText);
		remarkEdit.setText("起床闹铃");
		remarkEdit.clearFocus();
		remarkEdit.setCursorVisible(false);
		remarkEdit.setOnTouchListener(new RemarkTouchListener(this));
		

		hourWheel = (WheelView) findViewById(R.id.hour);
		hourWheel.setAdapter(new NumericWheelAdapter(0, 23,"%02d"));
		hourWheel.setCyclic(true);
		minuteWheel = (WheelView) findViewById(R.id.mins);
		minuteWheel.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		minuteWheel.setCyclic(true);

		// The wheels first show the current time, and loadAlarm then replaces it with the alarm's
		// hour and minute.
		Calendar cal = Calendar.getInstance();
		
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		hourWheel.setCurrentItem(hours);
		minuteWheel.setCurrentItem(minutes);
		
		 weekNames = new String[] { "星期一", "星期二", "星期三",
	                "星期四", "星期五", "星期六",
	                "星期日" };
		
		 weekItems = new ArrayList();
		 // Reads alarm.repeat rather than repeatBits, so onCreate must set alarm before this runs;
		 // index i of the day states pairs with weekNames[i].
		 boolean dayStates[] = alarm.repeat.getDayStates();
			for (int i = 0; i < 7; i++) {
				RepeatEntry re = new RepeatEntry();
				re.setName(weekNames[i]);
				re.setChecked(dayStates[i]);
				weekItems.add(re);
		}
		 
	}


	private void validateInput(){
		// Warns with a toast only when inputEdit exists and is empty, and it returns nothing, so
		// the caller carries on either way.
		if(inputEdit != null){			
			String input = inputEdit.getText().toString();
			if (input == null || input.equals("")) {
				ToastUtil.makeToast(this, "您还没有输入呢^0^", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void showRepeatDialog(){
		Analytics.onEvent(this, "贴心男神", "闹钟设置页面-重复点击量");
		// The dialog is built once and reused, so its adapter keeps working on the same weekItems
		// list every time it opens.
		if(repeatDialog == null){
			repeatDialog = new Dialog(this, R.style.alarm_repeat_dialog);
			repeatDialog.setContentView(R.layout.alarmsetting_checkbox_layout);
			ListView repeatListView = (ListView)repeatDialog.findViewById(R.id.repeat_listview);
			RepeatListAdapter adapter = new RepeatListAdapter(this,weekItems);
			repeatListView.setAdapter(adapter);
			repeatListView.setOnItemClickListener(new RepeatItemClickListener(this,adapter));
			
			repeatDialog.findViewById(R.id.repeat_ensure).setOnClickListener(this);
			repeatDialog.findViewById(R.id.repeat_cancel).setOnClickListener(this);
		}
		repeatDialog.show();
	}


	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.onEvent(this, "贴心男神", "闹钟设置页面PV");
		DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        // This must be set before initViews, because its size calculations multiply by this
        // density.
        ScreenConfig.density = dm.density;
		setContentView(R.layout.alarmsettings_activity_layout);
		
		Intent i = getIntent();
		alarmId = i.getIntExtra("alarm_id", -1);

		if (alarmId == -1) {
			alarm = new Alarm();
			// New alarms default to 7:30.
			alarm.hour = 7;
			alarm.minute = 30;
		} else {
			alarm = AlarmDao.getAlarm(getContentResolver(), alarmId);
			// An id with no stored alarm closes the screen, and the return keeps initViews and
			// loadAlarm from using a null alarm.
			if (alarm == null) {
				finish();
				return;
			}
		}
		
		initViews();
		loadAlarm(alarm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_txt:
			finish();
			break;
		case R.id.alarm_save:
			Analytics.onEvent(this, "贴心男神", "闹钟设置页面-保存按钮点击量");
			saveAlarm();
			validateInput();
			Intent intent = new Intent(this,GodWakeYouUpActivity.class);
			// REORDER_TO_FRONT brings an existing GodWakeYouUpActivity to the front instead of
			// starting another instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			ToastUtil.makeToast(this, "闹钟设置成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case R.id.repeat_ensure:
			if(repeatDialog != null){
				repeatDialog.dismiss();
			}
			// Confirming is the only step that moves the pending days into repeatBits, the set
			// saveAlarm stores, and the summary text is refreshed from the same days.
			repeatBits.copyFrom(pendingRepeatBits);
			repeatText.setText(pendingRepeatBits.getDescription(this, true));
			break;
		case R.id.repeat_cancel:
			// Cancel only closes the dialog and leaves repeatBits and its text unchanged.
			if(repeatDialog != null){
				repeatDialog.dismiss();
			}
			break;
		case R.id.delete_txt:
			confirmDeleteAlarm();
			Analytics.onEvent(this, "贴心男神", "闹钟设置页面-删除闹钟按钮点击量");
			break;
		case R.id.alarm_repeat_layout:
			showRepeatDialog();
			break;
		}
	}
	
	
	
}
