/*
 * Built on the clock's own handler, so onChange runs on that handler's thread. It reacts to every
 * change it is registered for, and each change reapplies the format before redrawing the time.
 */
package unnamed;

import android.database.ContentObserver;

import com.jm.android.jumeiclock.alarm.DigitalClock;

/** Follows the system settings, so a 12/24-hour change reformats DigitalClock. */
public class SettingsObserver extends ContentObserver {
	private final DigitalClock clock;

	public SettingsObserver(DigitalClock clock) {
		super(DigitalClock.handlerOf(clock));
		this.clock = clock;
	}

	@Override
	public void onChange(boolean selfChange) {
		DigitalClock.applyFormat(clock);
		DigitalClock.refreshTime(clock);
	}
}
