/*
 * negativeListener is called with no null check, so it must be set before this button is clicked.
 * The dialog is dismissed only after the listener returns.
 */
package unnamed;

import android.view.View;

/**
 * The right button runs the negative listener, then the dialog closes.
 */
public class RightButtonClickListener implements View.OnClickListener {
    private final TwoButtonDialog owner;

    public RightButtonClickListener(TwoButtonDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.negativeListener.onClick(v);
        owner.dialog.dismiss();
    }
}
