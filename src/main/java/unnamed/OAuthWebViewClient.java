/*
 * Lets the web view load every page except the callback. For the callback it shows the loading
 * dialog and starts OAuthTokenTask's second pass on a new thread, passing the callback's
 * oauth_vericode.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jm.android.jumeiclock.OAuthActivity;

/**
 * Catches the qzone callback address, whose oauth_vericode finishes the QQ login in OAuthTokenTask.
 */
public class OAuthWebViewClient extends WebViewClient {
    public static final String CALLBACK_URL = "jmclock://qzone_callback";

    final OAuthActivity act;

    public OAuthWebViewClient(OAuthActivity activity) {
        this.act = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This is a prefix match, so the callback still matches with its query string attached.
        if (!url.startsWith(CALLBACK_URL)) {
            return false;
        }
        act.showLoadingDialog();
        new Thread(new OAuthTokenTask(act, String.valueOf(Uri.parse(url).getQueryParameter("oauth_vericode")))).start();
        // True keeps the web view from trying to open the custom-scheme address.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        act.dismissLoading();
    }
}
