/*
 * Handles three broadcast actions and ignores any others. alarm_killed posts a notification saying
 * the alarm was silenced. cancel_snooze clears the snooze through AlarmDao. ALARM_ALERT rebuilds
 * the alarm from raw parcel bytes and updates the schedule. If the alarm is no more than 30
 * minutes late, it also starts the sound service, opens AlarmAlertActivity and posts an ongoing
 * notification.
 */
package com.jm.android.jumeiclock.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.android.jumeicliocks.R;

import unnamed.AlarmDao;

/**
 * 接收系统时间触发的广播，闹钟的具体提示是AlarmAlertActivity
 */
public class AlarmReceiver extends BroadcastReceiver {
	/* 获得notification的Manager */
	private NotificationManager getNotificationManager(Context context) {
		return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/* 闹钟被静音后的提示 */
	private void showSilencedNotification(Context context, Alarm alarm, int silencedMins) {
		NotificationManager nm = getNotificationManager(context);
		// A null alarm extra means nothing is posted.
		if (alarm != null) {
			Intent intent = new Intent(context, AlarmSettingsActivity.class);
			intent.putExtra("alarm_id", alarm.alarmId);
			// Tapping the notification opens the settings for this alarm.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, alarm.alarmId, intent, 0);
			String label = alarm.getLabel(context);
			Notification n = new Notification(R.drawable.stat_notify_alarm, label, alarm.time);
			// silencedMins comes from "alarm_killed_timeout" and is -1 when that extra is missing.
			n.setLatestEventInfo(context, label, context.getString(R.string.alarm_alert_alert_silenced, silencedMins), pendingIntent);
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			// Cancelling first clears the alert notification that uses the same id.
			nm.cancel(alarm.alarmId);
			nm.notify(alarm.alarmId, n);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        // 闹钟铃声被kill掉
		if ("alarm_killed".equals(intent.getAction())) {
			showSilencedNotification(context,
					(Alarm) intent.getParcelableExtra("intent.extra.alarm"),
					intent.getIntExtra("alarm_killed_timeout", -1));
		} else if ("cancel_snooze".equals(intent.getAction())) {
			// 取消稍后再响，设置为-1
			AlarmDao.setSnooze(context, -1, -1L);
		} else if ("com.jumeiclock.alarm.ALARM_ALERT".equals(intent.getAction())) {
			// 取出闹钟
			Alarm alarm = null;
			// The bytes are a marshalled Parcel. The position must be reset to 0 after unmarshall,
			// or reading would start at the end.
			byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
			if (data != null) {
				Parcel in = Parcel.obtain();
				in.unmarshall(data, 0, data.length);
				in.setDataPosition(0);
				// The fields are read in the order of Alarm(Parcel).
				alarm = (Alarm) Alarm.CREATOR.createFromParcel(in);
				in.recycle();
			}
            // 为空时设置下次闹钟
			if (alarm == null) {
				// Without alarm data, only the next alarm is scheduled.
				AlarmDao.scheduleNextAlarm(context);
			} else {
                // 取消该闹钟的提示
				AlarmDao.cancelSnooze(context, alarm.alarmId);
				// 关闭不重复的闹钟
				if (!alarm.repeat.isRepeating()) {
					// A one-time alarm is turned off after it fires; a repeating one gets its next
					// time scheduled instead.
					AlarmDao.setAlarmEnabled(context, alarm.alarmId, false);
				} else {
					// 设置下次闹钟
					AlarmDao.scheduleNextAlarm(context);
				}
				// 决定是否要播放声音和警告
				if (System.currentTimeMillis() <= alarm.time + 1800000L) {
					// 关闭别的对话框
					context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					// This runs only when now is at most 1800000 ms (30 minutes) past alarm.time.
					// Example: an alarm set for 7:00 and delivered at 7:31 skips the sound, the
					// activity and the notification.
					Intent playService = new Intent("com.jumeiclock.alarm.ALARM_ALERT").setPackage(context.getPackageName());
					playService.putExtra("intent.extra.alarm", alarm);
					context.startService(playService);

					Intent fullScreenIntent = new Intent(context, AlarmAlertActivity.class);
					fullScreenIntent.putExtra("intent.extra.alarm", alarm);
					// NEW_TASK is required to start an activity from a receiver's context.
					fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(fullScreenIntent);
					
					// contentIntent, set further below, replaces the PendingIntent passed to
					// setLatestEventInfo.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, alarm.alarmId, fullScreenIntent, 0);
					Notification notification = new Notification(
							R.drawable.jm_notification_icon, "贴心男神闹钟",alarm.time);
					String text = context.getString(R.string.alarm_notify_text_getup);
					notification.setLatestEventInfo(context, "贴心男神闹钟", text,
							pendingIntent);
					notification.flags |= Notification.FLAG_SHOW_LIGHTS
							| Notification.FLAG_ONGOING_EVENT;
					
					notification.defaults |= Notification.DEFAULT_LIGHTS;
					
					Intent notificationIntent = new Intent(context, AlarmAlertActivity.class);
					notificationIntent.putExtra("intent.extra.alarm", alarm);
					// NO_USER_ACTION keeps this launch from counting as a user action for the
					// activity it covers.
					notificationIntent.setFlags(
							Intent.FLAG_ACTIVITY_NO_USER_ACTION
				            | Intent.FLAG_ACTIVITY_NEW_TASK);
					notification.contentIntent = PendingIntent.getActivity(context,
							alarm.alarmId, notificationIntent, 0);
					
					NotificationManager nm = getNotificationManager(context);
					// Posting under the alarm id lets AlarmAlertActivity replace this notification
					// on snooze or cancel it on dismiss.
					nm.notify(alarm.alarmId, notification);
				}
			}
		}
	}
}
