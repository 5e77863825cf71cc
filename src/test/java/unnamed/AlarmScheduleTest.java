/*
 * Checks which alarm time gets scheduled: storeAt saves an alarm at a wall time relative to now
 * through AlarmListTest's store helper, and assertRingsAt compares it with what scheduled()
 * returns.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.jm.android.jumeiclock.alarm.AlarmListTest.ctx;
import static com.jm.android.jumeiclock.alarm.AlarmListTest.scheduled;
import static com.jm.android.jumeiclock.alarm.AlarmListTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** AlarmDao's next-occurrence and snooze rules. */
@RunWith(RobolectricTestRunner.class)
public class AlarmScheduleTest {
    static final long MIN = 60000L, HOUR = 60 * MIN, DAY = 24 * HOUR;

    /** Stores a one-off (or weekly, on that weekday) alarm at the wall time now + ahead; returns that time. */
    static long storeAt(long ahead, boolean weekly) {
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(System.currentTimeMillis() + ahead);
        store(t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE),
                weekly ? 1 << ((t.get(Calendar.DAY_OF_WEEK) + 5) % 7) : 0, null);
        return t.getTimeInMillis();
    }

    static void assertRingsAt(long expected) {
        long time = scheduled().time;
        // Stored alarms keep only hour and minute, so the scheduled time may fall up to a minute
        // before the exact target.
        assertTrue(time > expected - MIN && time <= expected);
    }

    @Test
    public void pastTodayMovesOnAndRepeatDaysAreKept() {
        long anHourAgo = storeAt(-HOUR, false);
        assertRingsAt(anHourAgo + DAY);
        long inTwoDays = storeAt(2 * DAY + HOUR, true);
        assertRingsAt(anHourAgo + DAY);
        AlarmDao.setAlarmEnabled(ctx(), 1, false);
        assertRingsAt(inTwoDays);
        assertRingsAt(storeAt(HOUR, false));
    }

    @Test
    public void snoozeCountsOnlyWhenSooner() {
        long regular = storeAt(HOUR, false), snooze = System.currentTimeMillis() + 5 * MIN;
        AlarmDao.setSnooze(ctx(), 1, snooze);
        assertEquals(snooze, scheduled().time);
        assertEquals(1, scheduled().alarmId);
        // A snooze later than the regular ring is ignored, so the regular time comes back.
        AlarmDao.setSnooze(ctx(), 1, regular + HOUR);
        assertRingsAt(regular);
    }
}
