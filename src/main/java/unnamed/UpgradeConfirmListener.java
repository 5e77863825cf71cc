/*
 * Starts DownloadService with the url and appName from the shared static
 * ClockBaseActivity.upgradeInfo, plus FLAG_DOWNLOAD_NOW set to true.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.jm.android.jumeiclock.app.ClockBaseActivity;
import com.jm.android.jumeiclock.app.DownloadService;

/**
 * 升级: DownloadService downloads the new version's apk at once.
 */
public class UpgradeConfirmListener implements DialogButtonListener {
    private final ClockBaseActivity act;

    public UpgradeConfirmListener(ClockBaseActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        // The values are read at click time, so they come from whatever upgradeInfo holds when the
        // button is pressed.
        Intent intent = new Intent(act, DownloadService.class);
        intent.putExtra("url", ClockBaseActivity.upgradeInfo.url);
        intent.putExtra("appName", ClockBaseActivity.upgradeInfo.appName);
        intent.putExtra("FLAG_DOWNLOAD_NOW", true);
        act.startService(intent);
    }
}
