/*
 * Shows a full-screen alert when an alarm fires. It reloads the alarm by id and shows over the
 * lock screen. Sound starts in onResume and stops in onPause. The user can get up or snooze with
 * the buttons or the hardware keys, and the activity also reacts to broadcasts and a 90-second
 * timeout. Both snooze and dismiss stop the ALARM_ALERT service and finish. Snooze also stores a
 * time five minutes ahead and posts a notification that broadcasts cancel_snooze to AlarmReceiver
 * when tapped. The receiver and the timeout handler are released in onDestroy.
 */
package com.jm.android.jumeiclock.alarm;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.app.ClockBaseActivity;
import com.jm.android.jumeiclock.tools.ActivityManagerTool;


import unnamed.AlarmAlertHandler;
import unnamed.AlarmAlertReceiver;
import unnamed.AlarmDao;
import unnamed.AlarmPlayer;
import unnamed.Analytics;
import unnamed.BitmapUtils;
import unnamed.GodAudioRepository;
import unnamed.GodInfo;
import unnamed.Logger;
import unnamed.SnoozeClickListener;
import unnamed.WakeUpClickListener;

/**
 * 闹钟时间到后的提示
 */
public class AlarmAlertActivity extends ClockBaseActivity {
	/* 音量键行为设置 */
	private int volumeButtonSetting;
	
	/**
	 * Set from the database in onCreate, but onNewIntent replaces it directly with the extra's
	 * Alarm.
	 */
	public Alarm alarm;

	private TextView snoozeButton;

	private TextView getUpButton;

	private View alarmAlertLayout;
	
	/**
	 * The preference is stored as a string and parsed to an int: 1 snoozes, 2 dismisses, and any
	 * other value makes the keys do nothing. The default is "2".
	 */
	final String volumeSettingKey = "volume_button_setting";

	final String snoozeDurationKey = "snooze_duration";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_alert_activity_layout);
		getUpButton = (TextView) findViewById(R.id.alarm_getup_btn);
		snoozeButton = (TextView) findViewById(R.id.alarm_snooz_btn);
		getUpButton.setOnClickListener(new WakeUpClickListener(this));
		snoozeButton.setOnClickListener(new SnoozeClickListener(this));

		Intent intent = getIntent();
		alarm = (Alarm)intent.getParcelableExtra("intent.extra.alarm");
		// Only the id from the extra is used; every other field comes from the stored row.
		alarm = AlarmDao.getAlarm(getContentResolver(), alarm.alarmId);
		// A stored value that is not an integer makes parseInt throw NumberFormatException.
		volumeButtonSetting = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this)
						.getString(volumeSettingKey, "2"));
		
		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// When "screen_off" is true, only the lock-screen flags apply, and the screen is neither
		// turned on nor kept on.
		if (!getIntent().getBooleanExtra("screen_off", false)) {
			win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}

		TextView godNameTv = (TextView) findViewById(R.id.god_name);
		alarmAlertLayout = findViewById(R.id.alarm_alert_layout);
		GodInfo selectedGod = GodAudioRepository.getSelectedGod(this);
		// Without a named god, the layout's own background and text stay as they are.
		if (null != selectedGod && !TextUtils.isEmpty(selectedGod.godName)) {
			godNameTv.setText(selectedGod.godName + "叫你起床");

			Bitmap bm = BitmapUtils.loadBitmap(selectedGod.lockScreenPicPath);
			Logger.getInstance().log("男神闹钟",
					"锁屏界面图片路径=" +selectedGod.lockScreenPicPath);
			alarmAlertLayout.setBackgroundDrawable(new BitmapDrawable(bm));
		}

		// alertReceiver gets the killed, snooze and dismiss broadcasts only between this
		// registration and onDestroy.
		IntentFilter filter = new IntentFilter("alarm_killed");
		filter.addAction("com.jumeiclock.alarm.ALARM_SNOOZE");
		filter.addAction("com.jumeiclock.alarm.ALARM_DISMISS");
		registerReceiver(alertReceiver, filter);

		// 90秒后发送超时消息
		timeoutHandler.sendEmptyMessageDelayed(0, 1000 * 90);
		// The timeout message uses what == 0, the same code that onDestroy removes, so it cannot
		// reach a destroyed activity.
		Analytics.logPageView(this, "贴心男神", "当闹钟响起页面PV");
	}
	
	/**
	 * Both fields are built with the activity, so they already exist when onCreate registers the
	 * receiver and queues the timeout.
	 */
	private BroadcastReceiver alertReceiver = new AlarmAlertReceiver(this);
	
	private Handler timeoutHandler = new AlarmAlertHandler(this);

	// Taken in onResume and given back in onPause, so the lock screen returns once the alert closes.
	private KeyguardManager.KeyguardLock keyguardLock;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// These keys are always consumed, so they never change the volume or open the camera while
		// the alert shows.
		boolean result = true;
		boolean up = event.getAction() == KeyEvent.ACTION_UP;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_FOCUS:
		case KeyEvent.KEYCODE_CAMERA:
			// The action fires only on key up, so one press triggers it once; the key-down event
			// is still consumed.
			if (up) {
				switch (volumeButtonSetting) {
				case 1:	 
					snoozeAlarm();
					break;
				case 2:
					dismissAlert(false);
					break;
				default:
					// 不做任何处理
					break;
				}
			}
			break;
		default:
			// All other keys get the default handling.
			result = super.dispatchKeyEvent(event);
			break;
		}
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(alertReceiver);
		timeoutHandler.removeMessages(0);
	}

	@Override
	public void onBackPressed() {
		// 屏蔽返回键直接退出
	}

	/**
	 * These static hooks let outside helpers call the private snooze and dismiss methods.
	 */
	public static void handleSnooze(AlarmAlertActivity activity) {
		activity.snoozeAlarm();
	}

	public static void handleDismiss(AlarmAlertActivity activity, boolean killed) {
		activity.dismissAlert(killed);
	}

	private void dismissAlert(boolean killed) {
		// With killed true, the notification and service are left alone and the activity only
		// finishes.
		if (!killed) {
			NotificationManager nm = getNotificationManager();
			// The notification id is the alarm id, the same id AlarmReceiver posts under.
			nm.cancel(alarm.alarmId);
			stopService(new Intent("com.jumeiclock.alarm.ALARM_ALERT").setPackage(getPackageName()));
		}
		finish();
	}

	private void snoozeAlarm() {
		// 稍后再响
		int snoozeMinutes = 5;
		// Example: 5 minutes adds 1000 * 60 * 5 = 300000 ms to the current time.
		final long snoozeTime = System.currentTimeMillis()
				+ (1000 * 60 * snoozeMinutes);
		AlarmDao.setSnooze(this, alarm.alarmId, snoozeTime);

		Intent cancelSnooze = new Intent(this, AlarmReceiver.class);
		cancelSnooze.setAction("cancel_snooze");
		cancelSnooze.putExtra("alarm_id", alarm.alarmId);
		// Using the alarm id as the request code gives each alarm its own PendingIntent.
		final PendingIntent broadcast = PendingIntent.getBroadcast(this,
				alarm.alarmId, cancelSnooze, 0);

		NotificationManager nm = getNotificationManager();
		Notification n = new Notification(R.drawable.jm_notification_icon, "贴心男神闹钟",0);
		n.setLatestEventInfo(
				this,
				"贴心男神闹钟",
				getString(R.string.alarm_notify_snooze_text_new),broadcast);
		// The ongoing flag stops the notification from being swiped away, and auto-cancel removes
		// it once it is tapped.
		n.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		// Posting under the alarm's id replaces the alert notification AlarmReceiver posted.
		nm.notify(alarm.alarmId, n);

		Toast
				.makeText(
						this,
						getString(R.string.alarm_alert_snooze_set, snoozeMinutes),
						Toast.LENGTH_LONG).show();
		
		stopService(new Intent("com.jumeiclock.alarm.ALARM_ALERT").setPackage(getPackageName()));

		// Finishes every activity ActivityManagerTool tracks; this screen is not tracked, so it
		// closes itself, and its onPause stops the ringing.
		ActivityManagerTool.getInstance().finishAll();
		finish();
	}
	
	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// No database reload happens here, unlike onCreate.
		alarm = (Alarm)intent.getParcelableExtra("intent.extra.alarm");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sound stops whenever the activity leaves the foreground, so finishing after snooze or
		// dismiss silences it.
		AlarmPlayer.stop();
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The sound restarts each time the activity comes back to the front.
		AlarmPlayer.start(this);
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// A new lock is taken on every resume, and onPause re-enables the most recent one.
		keyguardLock = km.newKeyguardLock("unLock");  
		keyguardLock.disableKeyguard();  
	}
	
}
