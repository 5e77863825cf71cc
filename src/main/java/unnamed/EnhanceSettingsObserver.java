/*
 * The observer delivers on the clock's own handler, so both calls run on that handler's thread.
 * Every change, whatever selfChange says, re-reads the 24-hour setting before redrawing, so the
 * digits use the new format.
 */
package unnamed;

import android.database.ContentObserver;

import com.jm.android.jumeiclock.alarm.EnhanceDigitalClock;

/**
 * A system settings change (such as the time format) re-applies the clock's format and redraws it.
 */
public class EnhanceSettingsObserver extends ContentObserver {

    final EnhanceDigitalClock clock;

    public EnhanceSettingsObserver(EnhanceDigitalClock clock) {
        super(EnhanceDigitalClock.handlerOf(clock));
        this.clock = clock;
    }

    @Override
    public void onChange(boolean selfChange) {
        EnhanceDigitalClock.applyTwentyFourHourFormat(clock);
        EnhanceDigitalClock.refreshDigits(clock);
    }
}
