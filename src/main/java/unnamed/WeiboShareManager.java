/*
 * Builds a form for one of two Sina status endpoints, adds the stored access token and sends it on
 * a new thread. An answer counts as success only if it contains a quoted "id" key. The same object
 * also turns the authorization screen's result into a stored token plus a callback on the context,
 * which must implement ShareCallback for that to happen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jm.android.jumeiclock.OAuthActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts to Sina weibo with the stored SINA_ACCESS_TOKEN, at the API address
 * OAuthActivity.weiboApiUrl, on a thread of its own; the listener hears the answer on that thread.
 */
public class WeiboShareManager {

    /** Hears how a post ended. */
    public interface RequestListener {
        void onComplete(String response);

        void onError(String message);
    }

    /**
     * Serves as the source of the preferences that hold the token and, in handleActivityResult, as
     * the ShareCallback to notify.
     */
    private final Context context;

    private WeiboShareManager(Context context) {
        this.context = context;
    }

    public static WeiboShareManager getInstance(Context context) {
        return new WeiboShareManager(context);
    }

    /** A text with the address of its picture. */
    public void share(String content, String imageUrl, String lat, String lon, RequestListener listener) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("status", content);
        // The picture is sent as an address under the key url on the upload_url_text endpoint; no
        // image bytes are uploaded.
        form.put("url", imageUrl);
        post("statuses/upload_url_text.json", form, listener);
    }

    /** A text alone. */
    public void share(String content, String lat, String lon, RequestListener listener) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("status", content);
        post("statuses/update.json", form, listener);
    }

    private void post(final String api, final Map<String, String> form, final RequestListener listener) {
        // The token is added here so that both share forms carry it. With no login stored, the
        // default "" is sent as the token.
        form.put("access_token", WeiboPrefsHelper.getInstance(context).getString("SINA_ACCESS_TOKEN", ""));
        // Every post gets its own thread, and nothing limits how many run at once.
        new Thread() {
            @Override
            public void run() {
                String response = ServerApi.post(OAuthActivity.weiboApiUrl + api, form);
                // A null answer, or one without "id", goes to onError, so onError may receive
                // null.
                if (response != null && response.contains("\"id\"")) {
                    listener.onComplete(response);
                } else {
                    listener.onError(response);
                }
            }
        }.start();
    }

    /**
     * The answer of the weibo authorization screen (request 32973): a returned access_token is
     * stored and the share screen told to go on; anything else cancels.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // When the context is not a ShareCallback, the result is ignored entirely and no token is
        // stored.
        if (!(context instanceof ShareCallback)) {
            return;
        }
        // requestCode is never looked at; any result passed in is treated as the authorization
        // answer.
        String token = data == null ? null : data.getStringExtra("access_token");
        // Example: RESULT_OK with a null intent, or with an empty token, still ends in
        // onWeiboDialogCancel.
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(token)) {
            // The token is stored before the callback, so the share screen can already read it
            // when told to go on.
            WeiboPrefsHelper.getInstance(context).putString("SINA_ACCESS_TOKEN", token);
            ((ShareCallback) context).onWeiboDialogComplete();
        } else {
            ((ShareCallback) context).onWeiboDialogCancel();
        }
    }
}
