/*
 * Opens OAuthActivity twice. The first run checks the loading dialog and the authorize address,
 * hands the page's callback link to the web view client, and expects the screen to finish with
 * result code 0 and a stored QQ token that starts with "at". The second run only presses back.
 */
package com.jm.android.jumeiclock;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.webkit.WebView;

import com.android.jumeicliocks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.WeiboPrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QQ login screen: loading dialog, the qzone authorize address, the callback, back. */
@RunWith(RobolectricTestRunner.class)
public class OAuthScreenTest {

    @Test
    public void qqLoginStoresTheTokenAndBackCloses() throws Exception {
        TestSupport.startServer();
        OAuthActivity oauth = Robolectric.setupActivity(OAuthActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        WebView web = (WebView) oauth.findViewById(R.id.webView);
        // callbackOf waits until the web view has loaded an address, fetches that page and takes
        // its last href.
        String callback = ShareTest.callbackOf(web);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(OAuthActivity.qzoneAuthorizeUrl + "?oauth_token=rt"));

        // Returning true means the client handled the callback itself instead of letting the web
        // view load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
        assertTrue(TestSupport.waitFor(oauth::isFinishing, 5000));
        // 0 is the value of Activity.RESULT_CANCELED.
        assertEquals(0, shadowOf(oauth).getResultCode());
        assertTrue(WeiboPrefsHelper.getInstance(oauth).getString("QQ_ACCESS_TOKEN", "").startsWith("at"));

        OAuthActivity other = Robolectric.setupActivity(OAuthActivity.class);
        other.findViewById(R.id.back).performClick();
        assertTrue(other.isFinishing());
    }
}
