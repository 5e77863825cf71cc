/*
 * Runnable for a worker thread that gathers what the wake-up success screen shows. It sends at
 * most two messages to the screen's handler: first the decoded picture when there is one, then the
 * rank message every time.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.jm.android.jumeiclock.WakeUpSuccActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the god's wake-up-success picture and reports the wake-up to the server (POST
 * /gods/wakeup, form id). The answer, or null without one, goes to updateRankInfo and
 * showPrizeDialog through the screen's handler.
 */
public class LoadGodTask implements Runnable {
    private final WakeUpSuccActivity act;
    private final GodInfo god;

    public LoadGodTask(WakeUpSuccActivity act, GodInfo god) {
        this.act = act;
        this.god = god;
    }

    @Override
    public void run() {
        Handler handler = WakeUpSuccActivity.getHandler(act);
        WakeUpCountInfo info = null;
        // Without a god, nothing is loaded or posted to the server, and the rank message carries
        // null.
        if (god != null) {
            if (!TextUtils.isEmpty(god.wakeUpSuccPicPath)) {
                Bitmap bitmap = BitmapUtils.loadBitmap(god.wakeUpSuccPicPath);
                if (bitmap != null) {
                    handler.sendMessage(handler.obtainMessage(WakeUpHandler.MSG_GOD_IMAGE, bitmap));
                }
            }
            Map<String, String> form = new HashMap<String, String>();
            form.put("id", god.godId);
            // The picture is sent before this server call, so the screen can show it while the
            // answer is pending.
            info = parse(ServerApi.post(ServerApi.url(act, "/gods/wakeup"), form));
        }
        // Sent in every case, so the screen always gets the rank message and must handle a null
        // object.
        handler.sendMessage(handler.obtainMessage(WakeUpHandler.MSG_RANK_INFO, info));
    }

    /**
     * A null body or invalid JSON yields null. Missing keys become empty strings through
     * optString, so a partial answer still gives a filled object.
     */
    private static WakeUpCountInfo parse(String body) {
        if (body == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            WakeUpCountInfo info = new WakeUpCountInfo();
            info.godRank = json.optString("godRank");
            info.wakeUpCount = json.optString("wakeUpCount");
            info.fansRank = json.optString("fansRank");
            info.prizeMessage = json.optString("prizeMessage");
            info.prizeInfo = json.optString("prizeInfo");
            return info;
        } catch (JSONException e) {
            Logger.getInstance().error("LoadGodTask", "bad wakeup answer: " + body);
            return null;
        }
    }
}
