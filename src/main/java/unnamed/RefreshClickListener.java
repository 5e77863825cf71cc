/*
 * Chooses by which drawable the refresh button holds. The check compares object identity with
 * reloadCancelIcon, so while loading the button must hold that exact Drawable object, not an equal
 * copy.
 */
package unnamed;

import android.view.View;

import com.jm.android.jumeiclock.widget.JuMeiCustomWebView;

/**
 * Stops the load while the cancel icon shows, else reloads the page.
 */
public class RefreshClickListener implements View.OnClickListener {

    final JuMeiCustomWebView owner;

    public RefreshClickListener(JuMeiCustomWebView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ControlBarHolder bar = JuMeiCustomWebView.getControlBar(owner);
        if (bar.refreshButton.getDrawable() == bar.reloadCancelIcon) {
            bar.webView.stopLoading();
        } else {
            bar.webView.reload();
        }
    }
}
