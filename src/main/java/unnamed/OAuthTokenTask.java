/*
 * Runs in one of two passes on a worker thread, chosen by whether a verifier was given. The first
 * pass gets a request token, saves it on the activity and posts what 1 with the authorize address.
 * OAuthWebViewClient then starts a second pass with the callback's verifier; that pass reads the
 * saved token back and posts what 2 on success. Any pass that gets no token, or fails to encode,
 * falls through to what 3.
 */
package unnamed;

import android.net.Uri;

import com.jm.android.jumeiclock.OAuthActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The QQ (qzone OAuth 1.0) login off the UI thread. Without a verifier it fetches a request token
 * and hands the authorize address to the screen; with the verifier from the callback address it
 * trades the request token for the access token and stores it as QQ_ACCESS_TOKEN and QQ_OPENID.
 */
public class OAuthTokenTask implements Runnable {
    final OAuthActivity act;
    final String vericode;

    public OAuthTokenTask(OAuthActivity activity) {
        this(activity, null);
    }

    public OAuthTokenTask(OAuthActivity activity, String vericode) {
        this.act = activity;
        this.vericode = vericode;
    }

    @Override
    public void run() {
        try {
            if (vericode == null) {
                // answer() turns the server's body into a query, so a null or unreadable body
                // gives a null token and ends at what 3.
                String token = answer(ServerApi.get(OAuthActivity.qzoneRequestTokenUrl)).getQueryParameter("oauth_token");
                if (token != null) {
                    OAuthActivity.setOauthToken(act, token);
                    // The callback address is URL-encoded because it is itself a query value; the
                    // token is appended exactly as returned.
                    String url = OAuthActivity.qzoneAuthorizeUrl + "?oauth_token=" + token
                            + "&oauth_callback=" + URLEncoder.encode(OAuthWebViewClient.CALLBACK_URL, "UTF-8");
                    OAuthActivity.getHandler(act).obtainMessage(1, url).sendToTarget();
                    return;
                }
            } else {
                // Needs the request token saved by the first pass, which getOauthToken reads back
                // from the activity.
                Uri answer = answer(ServerApi.get(OAuthActivity.qzoneTokenUrl + "?oauth_token="
                        + OAuthActivity.getOauthToken(act) + "&oauth_vericode=" + URLEncoder.encode(vericode, "UTF-8")));
                String token = answer.getQueryParameter("oauth_token");
                // An empty token also counts as failure here, while the first pass accepts any
                // non-null token.
                if (token != null && token.length() > 0) {
                    WeiboPrefsHelper prefs = WeiboPrefsHelper.getInstance(act);
                    prefs.putString("QQ_ACCESS_TOKEN", token);
                    prefs.putString("QQ_OPENID", answer.getQueryParameter("openid"));
                    OAuthActivity.getHandler(act).sendEmptyMessage(2);
                    return;
                }
            }
        } catch (UnsupportedEncodingException e) {
            Logger.getInstance().error("OAuthTokenTask", e.toString());
        }
        // Reached by every path that did not return: a missing token or an encoding failure.
        OAuthActivity.getHandler(act).sendEmptyMessage(3);
    }

    /** The form-encoded answer ("a=1&b=2") read as a query; null reads as empty. */
    private static Uri answer(String body) {
        // Prefixing '?' lets Uri parse the body as a query, so "oauth_token=abc&openid=9" gives
        // getQueryParameter("oauth_token") = "abc". trim drops surrounding whitespace, such as a
        // trailing newline, that would otherwise stick to the last value.
        return Uri.parse("?" + (body == null ? "" : body.trim()));
    }
}
