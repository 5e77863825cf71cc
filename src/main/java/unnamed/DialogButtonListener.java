/*
 * Callback type for TwoButtonDialog buttons, receiving the clicked view.
 */
package unnamed;

import android.view.View;

/**
 * Runs when one of TwoButtonDialog's buttons is clicked; the dialog closes afterwards.
 */
public interface DialogButtonListener {
    void onClick(View v);
}
