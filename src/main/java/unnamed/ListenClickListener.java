/*
 * Toggle for a god row's listen button; the god comes from the clicked view's tag, which must hold
 * a GodInfo.
 */
package unnamed;

import android.view.View;

/**
 * The listen button: plays the god in the view's tag, or stops it when it is playing.
 */
public class ListenClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        GodInfo god = (GodInfo) v.getTag();
        DownloadManager manager = DownloadManager.getInstance(v.getContext());
        // State 2 stops the preview; every other state starts one for this god.
        if (manager.getGodState(god) == 2) {
            manager.stopPreview();
        } else {
            manager.startPreview(god);
        }
    }
}
