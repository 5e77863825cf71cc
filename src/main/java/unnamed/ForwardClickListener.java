/*
 * Click handler that moves the owning custom web view's WebView one page forward, and does nothing
 * when its history has no forward entry.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;

import com.jm.android.jumeiclock.widget.JuMeiCustomWebView;

public class ForwardClickListener implements View.OnClickListener {

    final JuMeiCustomWebView owner;

    public ForwardClickListener(JuMeiCustomWebView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        WebView webView = JuMeiCustomWebView.getWebView(owner);
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }
}
