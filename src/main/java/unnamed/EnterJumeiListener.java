/*
 * Enter button on the guide. The shop download starts only when the bind checkbox is both visible
 * and checked, and the next page opens either way. startShopDownload asks DownloadService to fetch
 * the shop_apk_url address at once and raises JuMeiApplication.isJumeiInstallPending.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.JuMeiApplication;
import com.jm.android.jumeiclock.app.DownloadService;
import com.jm.android.jumeiclock.app.GuidePageActivity;

/**
 * The guide's enter button: with the shop app's box checked its download starts, then the next page
 * opens.
 */
public class EnterJumeiListener implements View.OnClickListener {
    private final GuidePageActivity activity;

    public EnterJumeiListener(GuidePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CheckBox box = GuidePageActivity.getBindCheckBox(activity);
        // A hidden box counts as unchecked, so a checked state left on a hidden box starts
        // nothing.
        if (box.getVisibility() == View.VISIBLE && box.isChecked()) {
            startShopDownload(activity);
        }
        GuidePageActivity.callEnterNextPage(activity);
    }

    /** Starts the shop app's download through DownloadService and marks its install as pending. */
    public static void startShopDownload(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", context.getString(R.string.shop_apk_url));
        intent.putExtra("appName", "示例商城");
        intent.putExtra("FLAG_DOWNLOAD_NOW", true);
        context.startService(intent);
        // The flag is raised right after startService, before the download has actually begun.
        JuMeiApplication.isJumeiInstallPending = true;
    }
}
