/*
 * A blocking Runnable that fetches one ad list and reports exactly one message to the activity's
 * handler. It sends 1 when the request gave null, 2 when parsing gave null, and otherwise 0
 * carrying the ads.
 */
package unnamed;

import android.os.Handler;

import com.jm.android.jumeiclock.alarm.GodWakeYouUpActivity;

import java.util.ArrayList;

/**
 * Fetches the home screen's bottom ads (page clock_page_under_ad) and hands them over as what 0.
 * A failed request sends what 1 and an answer that is not an ad list what 2; both hide the ads.
 */
public class WakeUpDataLoader implements Runnable {
    private final GodWakeYouUpActivity activity;

    public WakeUpDataLoader(GodWakeYouUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Handler handler = GodWakeYouUpActivity.getHandler(activity);
        String json = ServerApi.get(ServerApi.url(activity, "/ads?page=clock_page_under_ad"));
        if (json == null) {
            handler.sendEmptyMessage(1);
            // Returning here keeps a null body away from the parser.
            return;
        }
        ArrayList<AdItem> ads = AdItem.listFromJson(json);
        if (ads == null) {
            handler.sendEmptyMessage(2);
        } else {
            // The ads are wrapped in a RankingResult, so the obj of message 0 is that type, not a
            // bare list.
            handler.sendMessage(handler.obtainMessage(0, new RankingResult(ads)));
        }
    }
}
