/*
 * A blocking Runnable that makes one GET for the first ranking page and parses it with
 * RankingResult.fromJson. A non-empty item list goes as message what 10 to the activity's handler;
 * otherwise nothing is sent.
 */
package unnamed;

import android.os.Handler;

import com.jm.android.jumeiclock.alarm.GodWakeYouUpActivity;

import java.util.ArrayList;

/**
 * Fetches the first ranking page from the server and hands its gods to the home screen (what 10),
 * which then refreshes the stage's avatars. A failed or empty answer leaves the cached stage.
 */
public class TopThreeFetcher implements Runnable {
    private final GodWakeYouUpActivity activity;

    public TopThreeFetcher(GodWakeYouUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RankingResult result = RankingResult.fromJson(
                ServerApi.get(ServerApi.url(activity, "/gods/ranking?page=1")));
        // A null parse result and a null item list both end up as null, so the one check below
        // covers them along with an empty list.
        ArrayList gods = result == null ? null : result.getItems();
        if (gods != null && !gods.isEmpty()) {
            Handler handler = GodWakeYouUpActivity.getHandler(activity);
            handler.sendMessage(handler.obtainMessage(10, gods));
        }
    }
}
