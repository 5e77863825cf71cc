package com.jm.android.jumeiclock.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
    private final TimeZone original = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(original);
    }

    /* A default time zone in which the wall clock now reads hour:minute (and 30 s). */
    private static void wallClock(int hour, int minute) {
        long day = 24 * 3600000L;
        long offset = (((hour * 60 + minute) * 60000L + 30000 - System.currentTimeMillis()) % day + day) % day;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
    }

    private static int digit(View clock, int id) {
        return shadowOf(clock.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsDigitsAndFollowsTimeTick() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        wallClock(7, 5);
        EnhanceDigitalClock clock = new EnhanceDigitalClock(activity, null);
        clock.onFinishInflate(); // as the layout inflater does once the view is read from XML
        activity.setContentView(clock);
        shadowOf(Looper.getMainLooper()).idle();
        TextView hourTens = (TextView) clock.findViewById(R.id.hour_0);
        assertEquals(View.GONE, hourTens.getVisibility());
        assertEquals(R.drawable.alarm_0, digit(clock, R.id.hour_0));
        assertEquals(R.drawable.alarm_7, digit(clock, R.id.hour_1));
        assertEquals(R.drawable.alarm_0, digit(clock, R.id.minute_0));
        assertEquals(R.drawable.alarm_5, digit(clock, R.id.minute_1));

        wallClock(14, 42);
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, hourTens.getVisibility());
        assertEquals(R.drawable.alarm_1, digit(clock, R.id.hour_0));
        assertEquals(R.drawable.alarm_4, digit(clock, R.id.hour_1));
        assertEquals(R.drawable.alarm_4, digit(clock, R.id.minute_0));
        assertEquals(R.drawable.alarm_2, digit(clock, R.id.minute_1));

        wallClock(0, 30);
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, hourTens.getVisibility());
        assertEquals(R.drawable.alarm_0, digit(clock, R.id.hour_1));
        assertEquals(R.drawable.alarm_3, digit(clock, R.id.minute_0));
    }
}
