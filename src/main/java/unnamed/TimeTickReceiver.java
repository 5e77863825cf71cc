/*
 * Listens for broadcasts on behalf of one DigitalClock. A time zone change, when ticking is
 * enabled, swaps in a calendar built for the new default zone. Every broadcast then posts a
 * redraw.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jm.android.jumeiclock.alarm.DigitalClock;

import java.util.Calendar;

/** DigitalClock's time tick: a time zone change takes a fresh calendar, then the time is redrawn. */
public class TimeTickReceiver extends BroadcastReceiver {
	private final DigitalClock clock;

	public TimeTickReceiver(DigitalClock clock) {
		this.clock = clock;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (DigitalClock.isTickEnabled(clock)
				&& Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
			DigitalClock.assignCalendar(clock, Calendar.getInstance());
		}
		// The redraw goes through the clock's handler rather than a direct call, so refreshTime
		// runs on that handler's thread, for every broadcast received.
		DigitalClock.handlerOf(clock).post(new Runnable() {
			@Override
			public void run() {
				DigitalClock.refreshTime(clock);
			}
		});
	}
}
