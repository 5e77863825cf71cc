/*
 * Checks that the digital clock view shows the current hour and minute as four digit drawables and
 * redraws on each time-tick broadcast. The wall clock is steered by swapping the JVM's default
 * time zone, and restoreZone puts the zone back after each test. assertDigits then reads back
 * which drawable resource each digit view was built from.
 */
package com.jm.android.jumeiclock.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.jumeicliocks.R;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnhanceDigitalClockTest {
    /**
     * Captured when JUnit creates the instance, which is before the test moves the zone, so a zone
     * set in one test does not leak into the next.
     */
    private final TimeZone original = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(original);
    }

    /* A default time zone in which the wall clock now reads hour:minute (and 30 s). */
    private static void wallClock(int hour, int minute) {
        long day = 24 * 3600000L;
        // This is the number of milliseconds to add to UTC so that local time lands 30 s past the
        // wanted minute. The double % keeps it in [0, day) because Java's % can return a negative
        // value. Example with UTC at midnight: 14:42 gives 52,950,000, which is over half a day,
        // so the next line uses -33,450,000 instead and stays within the ±12 h a zone offset
        // allows.
        long offset = (((hour * 60 + minute) * 60000L + 30000 - System.currentTimeMillis()) % day + day) % day;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
    }

    private static void assertDigits(View clock, int hourTensVisibility, int... digits) {
        assertEquals(hourTensVisibility, clock.findViewById(R.id.hour_0).getVisibility());
        int[] ids = {R.id.hour_0, R.id.hour_1, R.id.minute_0, R.id.minute_1};
        for (int i = 0; i < 4; i++) {
            assertEquals(digits[i], shadowOf(clock.findViewById(ids[i]).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void showsDigitsAndFollowsTimeTick() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        wallClock(7, 5);
        EnhanceDigitalClock clock = new EnhanceDigitalClock(activity, null);
        clock.onFinishInflate(); // as the layout inflater does once it has read the view
        activity.setContentView(clock);
        shadowOf(Looper.getMainLooper()).idle();
        assertDigits(clock, View.GONE, R.drawable.alarm_0, R.drawable.alarm_7, R.drawable.alarm_0, R.drawable.alarm_5);

        wallClock(14, 42);
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertDigits(clock, View.VISIBLE, R.drawable.alarm_1, R.drawable.alarm_4, R.drawable.alarm_4, R.drawable.alarm_2);

        wallClock(0, 30);
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertDigits(clock, View.VISIBLE, R.drawable.alarm_0, R.drawable.alarm_0, R.drawable.alarm_3, R.drawable.alarm_0);
    }
}
