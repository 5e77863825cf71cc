/*
 * Handler that turns login progress messages into actions on the given activity. The default
 * Handler constructor ties it to the looper of the thread that creates it, so it is normally built
 * on the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.JuMeiBaseActivity;

/**
 * A login screen's steps (QQ here, Sina through OAuthV2Handler): 1 load the authorize address
 * (obj), 2 logged in (the screen closes with result 0, on which the share screen retries), 3 failed.
 */
public class OAuthHandler extends Handler {
    final JuMeiBaseActivity act;

    public OAuthHandler(JuMeiBaseActivity activity) {
        this.act = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Expects obj to be the address String, and the activity's layout to contain R.id.webView
        // as a WebView.
        case 1:
            ((WebView) act.findViewById(R.id.webView)).loadUrl((String) msg.obj);
            break;
        case 2:
            act.dismissLoading();
            ToastUtil.makeToast(act, "绑定成功", Toast.LENGTH_SHORT).show();
            // Result code 0 is what the calling screen receives after a successful login.
            act.setResult(0);
            act.finish();
            break;
        case 3:
            // On failure the screen stays open; only the loading indicator goes and a toast shows.
            act.dismissLoading();
            ToastUtil.makeToast(act, "授权失败，请稍后再试", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }
}
