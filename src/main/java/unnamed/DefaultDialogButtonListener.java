/*
 * Fallback button action that dismisses the owning TwoButtonDialog through its dialog field and
 * does nothing else.
 */
package unnamed;

import android.view.View;

/**
 * The listener of a button that was given none: it only closes the dialog.
 */
public class DefaultDialogButtonListener implements DialogButtonListener {
    private final TwoButtonDialog owner;

    public DefaultDialogButtonListener(TwoButtonDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
    }
}
