/*
 * Click listener for a two-button dialog's left button; it reads the owner's listener and dialog
 * fields at click time.
 */
package unnamed;

import android.view.View;

/**
 * The left button runs the positive listener, then the dialog closes.
 */
public class LeftButtonClickListener implements View.OnClickListener {
    private final TwoButtonDialog owner;

    public LeftButtonClickListener(TwoButtonDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismissal, so it still sees the dialog on screen.
        owner.positiveListener.onClick(v);
        owner.dialog.dismiss();
    }
}
