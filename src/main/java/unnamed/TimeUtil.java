/*
 * Static helpers that build a fresh android.text.format.Time on each call, so values from separate
 * calls are taken at separate moments.
 */
package unnamed;

import android.text.format.Time;

/**
 * The current day of week and time of day, in the device's time zone, for the home screen's
 * wake-up text.
 */
public class TimeUtil {

    private static Time now() {
        Time time = new Time();
        time.setToNow();
        return time;
    }

    /** Calendar's constants, Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public static int getDayOfWeek() {
        // Time.weekDay counts Sunday as 0, so adding one maps Sunday 0 to 1 and Saturday 6 to 7.
        return now().weekDay + 1;
    }

    public static int getCurrentHour() {
        return now().hour;
    }

    public static int getCurrentMinute() {
        return now().minute;
    }

    /** 7 gives "07", 30 gives "30". */
    public static String formatTwoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
