/*
 * Makes two requests in sequence on a worker thread. The bottom ads are applied to the adapter on
 * the main thread through a posted Runnable, and then page 2 is fetched and posted as a message.
 * The ads result never affects that message; failed ads are simply skipped.
 */
package unnamed;

import android.os.Message;

import com.jm.android.jumeiclock.alarm.GodRankingActivity;

import java.util.ArrayList;

/**
 * Loads the ads under the last row (page clock_list_bottom) and the ranking's next page (the first
 * comes from RankingDataFetcher): what 8 with the page, 9 when the server can't be reached, 10
 * when its answer can't be read.
 */
public class RankingListLoader implements Runnable {
    final GodRankingActivity activity;

    public RankingListLoader(GodRankingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // ads is final because the posted Runnable reads it later on the main thread.
        final ArrayList<AdItem> ads = AdItem.listFromJson(
                ServerApi.get(ServerApi.url(activity, "/ads?page=clock_list_bottom")));
        if (ads != null) {
            GodRankingActivity.getHandler(activity).post(new Runnable() {
                @Override
                public void run() {
                    // The adapter may not exist yet when this runs; in that case the ads are
                    // dropped rather than kept.
                    if (GodRankingActivity.getAdapter(activity) != null) {
                        GodRankingActivity.getAdapter(activity).setAds(ads);
                    }
                }
            });
        }
        // Only page 2 is ever requested; no page number is kept between runs.
        String json = ServerApi.get(ServerApi.url(activity, "/gods/ranking?page=2"));
        RankingResult result = RankingResult.fromJson(json);
        Message msg = new Message();
        // A null body gives 9 whatever the parse result; a body that fromJson returns null for
        // gives 10.
        if (json == null) {
            msg.what = 9;
        } else if (result == null) {
            msg.what = 10;
        } else {
            msg.what = 8;
            msg.obj = result;
        }
        GodRankingActivity.getHandler(activity).sendMessage(msg);
    }
}
