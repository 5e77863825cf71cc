/*
 * Returns true from every onTouch, which marks each event as consumed. The held activity is stored
 * but never read here.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.jm.android.jumeiclock.ShoppingBaseActivity;

/**
 * Touch listener of a screen's common layout: it takes the touches so they do not reach the
 * views below it.
 */
public class TabTouchListener implements View.OnTouchListener {
    final ShoppingBaseActivity act;

    public TabTouchListener(ShoppingBaseActivity activity) {
        this.act = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
