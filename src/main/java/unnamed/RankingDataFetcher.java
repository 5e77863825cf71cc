/*
 * Fetches page 1 on a worker thread. A parsed page is saved through GodAudioRepository, while a
 * failure posts a message whose obj is the error text. Either way, delegateSendRanking runs last.
 */
package unnamed;

import com.jm.android.jumeiclock.alarm.GodRankingActivity;

/**
 * Fetches the ranking's first page and caches it, or sends the error text (what 1 when the server
 * can't be reached, 2 when its answer can't be read); the cached list (also the one from an
 * earlier run) then goes to the screen through sendRankingMessage.
 */
public class RankingDataFetcher implements Runnable {
    final GodRankingActivity activity;

    public RankingDataFetcher(GodRankingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String json = ServerApi.get(ServerApi.url(activity, "/gods/ranking?page=1"));
        RankingResult result = RankingResult.fromJson(json);
        if (result != null) {
            GodAudioRepository.saveGods(activity, result.getItems());
        } else {
            // Both arguments test the same null. No body gives 1 with 连接服务器失败; a body that
            // fromJson rejects gives 2 with 男神数据有误.
            GodRankingActivity.getHandler(activity).obtainMessage(json == null ? 1 : 2,
                    json == null ? "连接服务器失败" : "男神数据有误").sendToTarget();
        }
        // Runs after the save, so a freshly fetched page is the one that gets sent.
        GodRankingActivity.delegateSendRanking(activity);
    }
}
