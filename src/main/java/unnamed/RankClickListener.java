/*
 * Logs an analytics event, starts the ranking with flag_from_stp set, and then finishes the
 * success screen. As a result, the success screen is no longer beneath the ranking on the back
 * stack.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.jm.android.jumeiclock.WakeUpSuccActivity;
import com.jm.android.jumeiclock.alarm.GodRankingActivity;

/**
 * Opens the ranking as the screen that back leaves the app from (flag_from_stp); the success
 * screen closes.
 */
public class RankClickListener implements View.OnClickListener {
    private final WakeUpSuccActivity act;

    public RankClickListener(WakeUpSuccActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        Analytics.onEvent(act, "贴心男神", "成就页面排行榜点击量");
        Intent intent = new Intent(act, GodRankingActivity.class);
        intent.putExtra("flag_from_stp", true);
        act.startActivity(intent);
        act.finish();
    }
}
