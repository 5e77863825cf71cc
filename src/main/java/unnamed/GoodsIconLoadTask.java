/*
 * Worker thread that decodes a picture from an address and posts it to the share screen's handler
 * as message 3; nothing is posted when decoding yields null.
 */
package unnamed;

import android.graphics.Bitmap;

import com.jm.android.jumeiclock.ShareGoodsInfoActivity;

/**
 * Loads the goods picture, or the given icon address, and hands it to the share screen's handler.
 */
public class GoodsIconLoadTask extends Thread {
    final ShareGoodsInfoActivity act;
    final String url;

    public GoodsIconLoadTask(ShareGoodsInfoActivity activity) {
        // The one-argument form reads the activity's goods address once, at construction, so a
        // later change to it is not seen.
        this(activity, ShareGoodsInfoActivity.getGoodsUrl(activity));
    }

    public GoodsIconLoadTask(ShareGoodsInfoActivity activity, String url) {
        this.act = activity;
        this.url = url;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapUtils.loadBitmap(url);
        if (bitmap != null) {
            act.shareHandler.obtainMessage(3, bitmap).sendToTarget();
        }
    }
}
