package unnamed;

import com.jm.android.jumeiclock.alarm.GodRankingActivity;

/**
 * Fetches the ranking's first page and caches it; the cached list (also the one from an earlier
 * run when the server can't be reached) then goes to the screen through sendRankingMessage.
 */
public class RankingDataFetcher implements Runnable {
    final GodRankingActivity activity;

    public RankingDataFetcher(GodRankingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RankingResult result = RankingResult.fromJson(
                ServerApi.get(ServerApi.url(activity, "/gods/ranking?page=1")));
        if (result != null) {
            GodAudioRepository.saveGods(activity, result.getItems());
        }
        GodRankingActivity.delegateSendRanking(activity);
    }
}
