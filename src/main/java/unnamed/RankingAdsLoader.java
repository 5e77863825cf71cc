/*
 * Runs off the main thread, fetches and parses the ads, and always posts exactly one message to
 * the ranking's handler. A good list is wrapped in RankingResult, so the handler gets the same
 * type it gets for ranking pages.
 */
package unnamed;

import android.os.Message;

import com.jm.android.jumeiclock.alarm.GodRankingActivity;

import java.util.ArrayList;

/**
 * Loads the ads above the ranking (page clock_list_top): what 5 with them, 6 when the server
 * can't be reached, 7 when its answer can't be read.
 */
public class RankingAdsLoader implements Runnable {
    final GodRankingActivity activity;

    public RankingAdsLoader(GodRankingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String json = ServerApi.get(ServerApi.url(activity, "/ads?page=clock_list_top"));
        ArrayList<AdItem> ads = AdItem.listFromJson(json);
        Message msg = new Message();
        // json is tested before ads, so a null body is reported as unreachable (6), not as
        // unreadable (7).
        if (json == null) {
            msg.what = 6;
        } else if (ads == null) {
            msg.what = 7;
        } else {
            msg.what = 5;
            msg.obj = new RankingResult(ads);
        }
        GodRankingActivity.getHandler(activity).sendMessage(msg);
    }
}
