/*
 * Setting any click listener makes the view clickable, so the tap ends here.
 */
package unnamed;

import android.view.View;

/**
 * Takes an ad row's clicks so they do not reach the list row under it.
 */
public class EmptyClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
