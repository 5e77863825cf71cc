/*
 * A plain set of public references filled by its owner. CustomWebViewClient reads the buttons and
 * icons on every page start and finish, so they must be set before loading begins.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.ImageButton;

/**
 * The web view of JuMeiCustomWebView and its control bar: back, forward, and refresh, which
 * shows reloadCancelIcon while a page loads and reloadIcon otherwise.
 */
public class ControlBarHolder {
    public WebView webView;
    public ImageButton backButton, forwardButton, refreshButton;
    public Drawable reloadIcon, reloadCancelIcon;
}
