/*
 * Parcelable.Creator that rebuilds an Alarm through its Parcel constructor and makes typed Alarm
 * arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.jm.android.jumeiclock.alarm.Alarm;

/** Alarm.CREATOR: rebuilds an Alarm from its parcel. */
public class AlarmCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel p) {
		return new Alarm(p);
	}

	@Override
	public Object[] newArray(int size) {
		return new Alarm[size];
	}
}
