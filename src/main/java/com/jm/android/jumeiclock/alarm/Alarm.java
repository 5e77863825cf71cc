/*
 * Alarm holds one alarm's settings and can be built in three ways: with defaults for the current
 * time, from a database cursor row read by column index, or from a Parcel. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so the two must change
 * together. AlarmReceiver rebuilds alarms from raw parcel bytes through CREATOR, and
 * AlarmAlertActivity reads them from intent extras.
 */
package com.jm.android.jumeiclock.alarm;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.jumeicliocks.R;

import java.util.Calendar;

import unnamed.AlarmCreator;
import unnamed.RepeatDays;

/**
 * 闹钟
 */
public final class Alarm implements Parcelable {

	public Alarm() {
		// A new alarm gets id -1; ids read from a cursor or parcel replace it.
		alarmId = -1;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		enabled = true;
		// 127：每天重复
		repeat = new RepeatDays(127);
		alertUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	}

	/**
	 * Columns are read by position: 0 id, 1 hour, 2 minute, 3 repeat mask, 4 time, 5 vibrate, 6
	 * enabled, 7 label, 8 alert string. For flags, only the integer 1 counts as true.
	 */
	public Alarm(Cursor cursor) {
		alarmId = cursor.getInt(0);
		vibrate = cursor.getInt(5) == 1;
		hour = cursor.getInt(1);
		minute = cursor.getInt(2);
		repeat = new RepeatDays(cursor.getInt(3));
		time = cursor.getLong(4);
		enabled = cursor.getInt(6) == 1;
		label = cursor.getString(7);
		String alertString = cursor.getString(8);
		// When the stored alert is "silent", alertUri stays null and no default ringtone is set.
		if ("silent".equals(alertString)) {
			silent = true;
		} else {
			// A null or empty alert string leaves alertUri null, so the default alarm ringtone
			// below is used.
			if (alertString != null && alertString.length() != 0) {
				alertUri = Uri.parse(alertString);
			}

			// 没有铃声时使用默认铃声
			if (alertUri == null) {
				alertUri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_ALARM);
			}
		}
	}

	/**
	 * The read order must match writeToParcel exactly; reading one field out of place shifts every
	 * later value.
	 */
	public Alarm(Parcel p) {
		alarmId = p.readInt();
		vibrate = p.readInt() == 1;
		hour = p.readInt();
		minute = p.readInt();
		repeat = new RepeatDays(p.readInt());
		time = p.readLong();
		enabled = p.readInt() == 1;
		label = p.readString();
		alertUri = (Uri)p.readParcelable(null);
		silent = p.readInt() == 1;
	}

	/* 没有标签时返回默认标签 */
	public String getLabel(Context context) {
		return TextUtils.isEmpty(label) ? context
				.getString(R.string.default_label) : label;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(alarmId);
		dest.writeInt(vibrate ? 1 : 0);
		dest.writeInt(hour);
		dest.writeInt(minute);
		// repeat is written as its int mask, and the Parcel constructor rebuilds it with new
		// RepeatDays(mask).
		dest.writeInt(repeat.getMask());
		dest.writeLong(time);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeString(label);
		dest.writeParcelable(alertUri, flags);
		dest.writeInt(silent ? 1 : 0);
	}

	public int alarmId;

	public int hour;

	public int minute;

	public boolean vibrate;

	public String label;

	public Uri alertUri;

	public boolean silent;

	public RepeatDays repeat;

	public boolean enabled;

	public long time;

	/**
	 * AlarmReceiver calls CREATOR.createFromParcel to rebuild an alarm from marshalled bytes.
	 */
	public static final Parcelable.Creator CREATOR = new AlarmCreator();
}
