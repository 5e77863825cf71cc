/*
 * Touch listener that consumes nothing: returning false passes every event on to the view's normal
 * click handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener type of the god rows; it leaves every touch to the row's click handling.
 */
public class ItemTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
