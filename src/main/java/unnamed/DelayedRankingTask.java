/*
 * Deferred start of the ranking screen's loading through its static delegates: the list loads
 * before the ads, on whatever thread runs the task.
 */
package unnamed;

import com.jm.android.jumeiclock.alarm.GodRankingActivity;

/**
 * Runs a second after the ranking screen opens: starts the next page with the bottom ads, and
 * the header ads.
 */
public class DelayedRankingTask implements Runnable {
    final GodRankingActivity activity;

    public DelayedRankingTask(GodRankingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GodRankingActivity.delegateStartListLoad(activity);
        GodRankingActivity.delegateStartAdsLoad(activity);
    }
}
