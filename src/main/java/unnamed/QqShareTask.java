/*
 * Builds a form from the saved QQ_ACCESS_TOKEN and QQ_OPENID, the screen's share text and the
 * goods picture address, then posts it. The result goes to the screen's shareHandler: what 1 when
 * the JSON answer has ret 0, otherwise what 2.
 */
package unnamed;

import android.net.Uri;

import com.jm.android.jumeiclock.OAuthActivity;
import com.jm.android.jumeiclock.ShareGoodsInfoActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the share text and picture address to Tencent weibo with the stored QQ login. The API
 * lives at /t/add on the host of the qzone OAuth addresses (OAuthActivity.qzoneTokenUrl).
 */
public class QqShareTask implements Runnable {
    final ShareGoodsInfoActivity act;

    public QqShareTask(ShareGoodsInfoActivity activity) {
        this.act = activity;
    }

    @Override
    public void run() {
        WeiboPrefsHelper prefs = WeiboPrefsHelper.getInstance(act);
        Uri qzone = Uri.parse(OAuthActivity.qzoneTokenUrl);
        Map<String, String> form = new HashMap<String, String>();
        // Missing login values are sent as empty strings rather than being left out of the form.
        form.put("oauth_token", prefs.getString("QQ_ACCESS_TOKEN", ""));
        form.put("openid", prefs.getString("QQ_OPENID", ""));
        form.put("content", ShareGoodsInfoActivity.getShareContent(act));
        form.put("pic_url", ShareGoodsInfoActivity.getGoodsUrl(act));
        // Only the scheme and host of qzoneTokenUrl are kept, so its path does not carry over into
        // /t/add.
        String response = ServerApi.post(qzone.getScheme() + "://" + qzone.getEncodedAuthority() + "/t/add", form);
        boolean shared = false;
        try {
            // A null answer, a missing ret (read as -1) and any nonzero ret all count as failure.
            shared = response != null && new JSONObject(response).optInt("ret", -1) == 0;
        } catch (JSONException e) {
            Logger.getInstance().error("QqShareTask", e.toString());
        }
        // Sent on every path, a JSON error included, so the screen always hears back.
        act.shareHandler.sendEmptyMessage(shared ? 1 : 2);
    }
}
