/*
 * Holds the InfoDialog so it can reach both the dialog's context and its dismiss. The download
 * starts first, using that context, and then the prompt closes.
 */
package unnamed;

import android.view.View;

/**
 * The install prompt's OK: starts the shop app's download and closes the prompt.
 */
public class OkClickListener implements View.OnClickListener {
    private final InfoDialog infoDialog;

    public OkClickListener(InfoDialog infoDialog) {
        this.infoDialog = infoDialog;
    }

    @Override
    public void onClick(View v) {
        EnterJumeiListener.startShopDownload(infoDialog.dialog.getContext());
        infoDialog.dismiss();
    }
}
