/*
 * A WebViewClient that mirrors the page's load state onto the ControlBarHolder buttons. Both page
 * events swap the refresh icon and re-read canGoBack and canGoForward, so the buttons stay right
 * after links, redirects and history moves.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps JuMeiCustomWebView's control bar in step with the page: back and forward follow the
 * history, and refresh shows the cancel icon while a page loads.
 */
public class CustomWebViewClient extends WebViewClient {
    public String homeUrl;
    final ControlBarHolder controlBar;

    public CustomWebViewClient(Activity activity, ControlBarHolder controlBar, WebCallback callback) {
        this.controlBar = controlBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The cancel icon stays until onPageFinished swaps it back.
        controlBar.refreshButton.setImageDrawable(controlBar.reloadCancelIcon);
        updateHistoryButtons(view);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        controlBar.refreshButton.setImageDrawable(controlBar.reloadIcon);
        updateHistoryButtons(view);
    }

    /**
     * At either end of the history the buttons are disabled, not hidden.
     */
    private void updateHistoryButtons(WebView view) {
        controlBar.backButton.setEnabled(view.canGoBack());
        controlBar.forwardButton.setEnabled(view.canGoForward());
    }
}
