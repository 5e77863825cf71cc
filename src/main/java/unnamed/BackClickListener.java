/*
 * One listener for two back buttons, and the constructor decides which: only one of act and
 * webView is ever set. The activity form replays a back key-down, and the web form walks the page
 * history.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.jm.android.jumeiclock.WakeUpSuccActivity;
import com.jm.android.jumeiclock.widget.JuMeiCustomWebView;

/**
 * A back button: on the success screen it goes home as the back key does; on the web view's
 * control bar it goes back in the page history.
 */
public class BackClickListener implements View.OnClickListener {
    private WakeUpSuccActivity act;
    private JuMeiCustomWebView webView;

    public BackClickListener(WakeUpSuccActivity act) {
        this.act = act;
    }

    public BackClickListener(JuMeiCustomWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        if (act != null) {
            act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            return;
        }
        WebView view = JuMeiCustomWebView.getWebView(webView);
        // With no web view, or at the first page where canGoBack is false, the click does nothing.
        if (view != null && view.canGoBack()) {
            view.goBack();
        }
    }
}
