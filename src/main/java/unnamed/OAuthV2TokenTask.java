/*
 * Builds the authorize address synchronously, with no network call, and posts it as what 1 on the
 * screen's handler. The access token arrives later through OAuthV2WebViewClient.
 */
package unnamed;

import android.net.Uri;

import com.jm.android.jumeiclock.OAuthV2Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Starts the Sina (OAuth 2.0, token in the callback's fragment) login: hands the screen the
 * authorize address, at /oauth2/authorize on the host of OAuthV2Activity.weiboApiUrl.
 */
public class OAuthV2TokenTask implements Runnable {
    /** The app key sent as client_id. */
    static final String CLIENT_ID = "jmclock";

    final OAuthV2Activity act;

    public OAuthV2TokenTask(OAuthV2Activity activity) {
        this.act = activity;
    }

    @Override
    public void run() {
        Uri api = Uri.parse(OAuthV2Activity.weiboApiUrl);
        try {
            String url = api.getScheme() + "://" + api.getEncodedAuthority() + "/oauth2/authorize?client_id="
                    + CLIENT_ID + "&response_type=token&display=mobile&redirect_uri="
                    + URLEncoder.encode(OAuthV2WebViewClient.CALLBACK_URL, "UTF-8");
            OAuthV2Activity.getHandler(act).obtainMessage(1, url).sendToTarget();
        } catch (UnsupportedEncodingException e) {
            // Only an encoding failure reaches here, and what 3 is the screen's failure code.
            OAuthV2Activity.getHandler(act).sendEmptyMessage(3);
        }
    }
}
