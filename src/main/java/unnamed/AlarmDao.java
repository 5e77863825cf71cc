/*
 * Static helpers over AlarmProvider and AlarmManager. Every write goes through toValues, which
 * first recomputes alarm.time with nextAlarmTime, and then ends by calling scheduleNextAlarm. That
 * method scans the enabled alarms for the earliest time, lets a stored snooze override it when
 * sooner, and sets one RTC_WAKEUP broadcast carrying the chosen alarm. Snooze state lives in the
 * default SharedPreferences as an id and time pair; editing, deleting or disabling an alarm drops
 * its snooze before rescheduling.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.jm.android.jumeiclock.alarm.Alarm;
import com.jm.android.jumeiclock.alarm.AlarmReceiver;

import java.util.Calendar;

/**
 * 闹钟的存取与调度。Alarms live in AlarmProvider; the next one to ring (or a pending snooze, when
 * it is sooner) is handed to AlarmManager as the ALARM_ALERT broadcast to AlarmReceiver.
 */
public class AlarmDao {
	private static final Uri CONTENT_URI = Uri.parse("content://com.android.jumeicliocks.alarm/alarm");

	/* 顺序与Alarm(Cursor)一致 */
	private static final String[] COLUMNS = { "_id", "hour", "minutes", "daysofweek",
			"alarmtime", "vibrate", "enabled", "message", "alert" };

	private static final String SNOOZE_ID = "snooze_id";
	private static final String SNOOZE_TIME = "snooze_time";

	public static Cursor getAlarmsCursor(ContentResolver cr) {
		// Sorted by time of day; the caller owns the cursor and must close it.
		return cr.query(CONTENT_URI, COLUMNS, null, null, "hour, minutes");
	}

	public static boolean hasAlarms(ContentResolver cr) {
		Cursor c = getAlarmsCursor(cr);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	public static Alarm getAlarm(ContentResolver cr, int id) {
		Cursor c = cr.query(CONTENT_URI, COLUMNS, "_id=?", new String[] { String.valueOf(id) }, null);
		try {
			// Null when no row has that id.
			return c.moveToFirst() ? new Alarm(c) : null;
		} finally {
			c.close();
		}
	}

	/** The enabled alarm that rings first, with its time set; null when none is enabled. */
	public static Alarm getNextAlarm(ContentResolver cr) {
		Alarm next = null;
		Cursor c = cr.query(CONTENT_URI, COLUMNS, "enabled=?", new String[] { "1" }, null);
		try {
			while (c.moveToNext()) {
				Alarm a = new Alarm(c);
				// Times are recomputed from hour, minute and repeat rather than read from the
				// stored alarmtime. On a tie the earlier row is kept.
				a.time = nextAlarmTime(a.hour, a.minute, a.repeat).getTimeInMillis();
				if (next == null || a.time < next.time) {
					next = a;
				}
			}
		} finally {
			c.close();
		}
		return next;
	}

	/** Stores a new alarm, writes its id back into it and reschedules; returns its next time. */
	public static long addAlarm(Context context, Alarm alarm) {
		ContentValues values = toValues(alarm);
		Uri uri = context.getContentResolver().insert(CONTENT_URI, values);
		// The provider returns the row uri with the id as its last segment, e.g. .../alarm/7 gives
		// 7. toValues has already set alarm.time, which is what gets returned.
		alarm.alarmId = Integer.parseInt(uri.getLastPathSegment());
		scheduleNextAlarm(context);
		return alarm.time;
	}

	public static long updateAlarm(Context context, Alarm alarm) {
		ContentValues values = toValues(alarm);
		context.getContentResolver().update(CONTENT_URI, values, "_id=?",
				new String[] { String.valueOf(alarm.alarmId) });
		// An edited alarm drops its own snooze so the new settings take effect from the next ring.
		cancelSnooze(context, alarm.alarmId);
		scheduleNextAlarm(context);
		return alarm.time;
	}

	public static void deleteAlarm(Context context, int id) {
		context.getContentResolver().delete(CONTENT_URI, "_id=?", new String[] { String.valueOf(id) });
		cancelSnooze(context, id);
		scheduleNextAlarm(context);
	}

	public static void setAlarmEnabled(Context context, int id, boolean enabled) {
		ContentValues values = new ContentValues();
		// Only the enabled column changes; the alarmtime stored earlier stays as it was.
		values.put("enabled", enabled ? 1 : 0);
		context.getContentResolver().update(CONTENT_URI, values, "_id=?",
				new String[] { String.valueOf(id) });
		if (!enabled) {
			cancelSnooze(context, id);
		}
		scheduleNextAlarm(context);
	}

	/** Snoozes alarm id until time; -1, -1 drops the snooze. Then reschedules. */
	public static void setSnooze(Context context, int id, long time) {
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (id == -1) {
			ed.remove(SNOOZE_ID).remove(SNOOZE_TIME);
		} else {
			ed.putInt(SNOOZE_ID, id).putLong(SNOOZE_TIME, time);
		}
		ed.commit();
		scheduleNextAlarm(context);
	}

	/** Drops the snooze when it belongs to alarm id. */
	public static void cancelSnooze(Context context, int id) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.getInt(SNOOZE_ID, -1) == id) {
			prefs.edit().remove(SNOOZE_ID).remove(SNOOZE_TIME).commit();
		}
	}

	public static void scheduleNextAlarm(Context context) {
		Alarm next = getNextAlarm(context.getContentResolver());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int snoozeId = prefs.getInt(SNOOZE_ID, -1);
		// The snoozed alarm is looked up by id regardless of its enabled value. It wins when it is
		// sooner than the next alarm, or when no alarm is enabled.
		if (snoozeId != -1) {
			Alarm snoozed = getAlarm(context.getContentResolver(), snoozeId);
			long snoozeTime = prefs.getLong(SNOOZE_TIME, -1);
			if (snoozed != null && (next == null || snoozeTime < next.time)) {
				snoozed.time = snoozeTime;
				next = snoozed;
			}
		}

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("com.jumeiclock.alarm.ALARM_ALERT");
		if (next == null) {
			// Request code 0 with the same action and component means every call replaces or
			// cancels the one pending broadcast.
			am.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			return;
		}
		// AlarmReceiver unmarshalls these bytes back into the Alarm.
		Parcel out = Parcel.obtain();
		next.writeToParcel(out, 0);
		intent.putExtra("intent.extra.alarm_raw", out.marshall());
		out.recycle();
		// RTC_WAKEUP wakes the device at the wall-clock time.
		am.set(AlarmManager.RTC_WAKEUP, next.time,
				PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public static boolean is24HourMode(Context context) {
		return DateFormat.is24HourFormat(context);
	}

	/** The next time the alarm rings, as weekday and time of day. */
	public static CharSequence formatTime(Context context, int hour, int minute, RepeatDays repeat) {
		// For example "Mon 07:05" in 24-hour mode or "Mon 7:05 AM" otherwise, with day names from
		// the device locale.
		return DateFormat.format(is24HourMode(context) ? "E kk:mm" : "E h:mm aa",
				nextAlarmTime(hour, minute, repeat));
	}

	/**
	 * The next hour:minute from now; a time not later than now moves to tomorrow, then on to the
	 * next repeat day.
	 */
	static Calendar nextAlarmTime(int hour, int minute, RepeatDays repeat) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);
		// A time equal to or before now moves to tomorrow. At 08:30, an alarm for 08:30 or 07:00
		// goes to the next day, while 09:15 stays today.
		if (hour < nowHour || (hour == nowHour && minute <= nowMinute)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		// Seconds and milliseconds are zeroed so the alarm rings at the start of its minute.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		int days = repeat.nextRepeatDay(c);
		// Any positive day count from the repeat days moves the date further; Calendar carries the
		// addition across month and year ends.
		if (days > 0) {
			c.add(Calendar.DAY_OF_YEAR, days);
		}
		return c;
	}

	private static ContentValues toValues(Alarm alarm) {
		// Sets alarm.time as a side effect, which is what addAlarm and updateAlarm return.
		alarm.time = nextAlarmTime(alarm.hour, alarm.minute, alarm.repeat).getTimeInMillis();
		ContentValues values = new ContentValues();
		values.put("hour", alarm.hour);
		values.put("minutes", alarm.minute);
		values.put("daysofweek", alarm.repeat.getMask());
		values.put("alarmtime", alarm.time);
		values.put("vibrate", alarm.vibrate ? 1 : 0);
		values.put("enabled", alarm.enabled ? 1 : 0);
		values.put("message", alarm.label);
		// "silent" marks a silent alarm and an empty string means no uri. Booleans are stored as 1
		// or 0, matching the "1" that getNextAlarm queries for.
		values.put("alert", alarm.silent ? "silent"
				: alarm.alertUri == null ? "" : alarm.alertUri.toString());
		return values;
	}
}
