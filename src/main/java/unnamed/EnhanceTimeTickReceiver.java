/*
 * Receiver bound to one EnhanceDigitalClock. Every intent it receives leads to a redraw posted to
 * the clock's handler. A time-zone change first replaces the clock's calendar, but only while
 * ticking is enabled.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jm.android.jumeiclock.alarm.EnhanceDigitalClock;

import java.util.Calendar;

/**
 * Redraws the clock's digits on every time tick, time or time-zone change.
 */
public class EnhanceTimeTickReceiver extends BroadcastReceiver {

    final EnhanceDigitalClock clock;

    public EnhanceTimeTickReceiver(EnhanceDigitalClock clock) {
        this.clock = clock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With ticking disabled, a zone change keeps the old calendar, yet the redraw below is
        // still posted.
        if (EnhanceDigitalClock.isTickEnabled(clock) && Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            // A fresh calendar takes the new default time zone.
            EnhanceDigitalClock.assignCalendar(clock, Calendar.getInstance());
        }
        // Posted so the broadcast is not held up by the redraw.
        EnhanceDigitalClock.handlerOf(clock).post(new Runnable() {
            @Override
            public void run() {
                EnhanceDigitalClock.refreshDigits(clock);
            }
        });
    }
}
