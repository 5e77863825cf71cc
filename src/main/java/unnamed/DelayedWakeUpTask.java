/*
 * Holds the home activity only to pass it to ClockBaseActivity.callCheckUpgrade when the posted
 * task runs. Nothing is checked or shown here.
 */
package unnamed;

import com.jm.android.jumeiclock.alarm.GodWakeYouUpActivity;
import com.jm.android.jumeiclock.app.ClockBaseActivity;

/**
 * Runs on the UI thread one second after the home screen is created: checks for a newer app
 * version.
 */
public class DelayedWakeUpTask implements Runnable {
    private final GodWakeYouUpActivity activity;

    public DelayedWakeUpTask(GodWakeYouUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ClockBaseActivity.callCheckUpgrade(activity);
    }
}
