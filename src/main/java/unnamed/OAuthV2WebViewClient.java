/*
 * Watches each load in the login web view. Loads of any other address go ahead. The callback
 * address is taken over: its fragment is parsed and the result is posted as what 2 (token saved)
 * or what 3 (no token).
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jm.android.jumeiclock.OAuthV2Activity;

/**
 * Catches the Sina callback address and stores the access_token of its fragment as
 * SINA_ACCESS_TOKEN.
 */
public class OAuthV2WebViewClient extends WebViewClient {
    public static final String CALLBACK_URL = "https://api.weibo.com/oauth2/default.html";

    final OAuthV2Activity act;

    public OAuthV2WebViewClient(OAuthV2Activity activity) {
        this.act = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This is a prefix match, so the callback still counts whatever fragment or query follows
        // it.
        if (!url.startsWith(CALLBACK_URL)) {
            return false;
        }
        // A fragment of "access_token=abc&expires_in=3600" becomes the query
        // "?access_token=abc&...", which gives "abc". With no fragment the string is "?null", so
        // no token is found.
        String token = Uri.parse("?" + Uri.parse(url).getEncodedFragment()).getQueryParameter("access_token");
        if (TextUtils.isEmpty(token)) {
            OAuthV2Activity.getHandler(act).sendEmptyMessage(3);
        } else {
            WeiboPrefsHelper.getInstance(act).putString("SINA_ACCESS_TOKEN", token);
            OAuthV2Activity.getHandler(act).sendEmptyMessage(2);
        }
        // True stops the web view from loading the callback page itself.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Clears the loading dialog after every finished page, the authorize page included.
        act.dismissLoading();
    }
}
