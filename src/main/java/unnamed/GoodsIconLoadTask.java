package unnamed;

import android.graphics.Bitmap;

import com.jm.android.jumeiclock.ShareGoodsInfoActivity;

/**
 * Loads the goods picture from its address and hands it to the share screen's handler.
 */
public class GoodsIconLoadTask extends Thread {
    final ShareGoodsInfoActivity act;

    public GoodsIconLoadTask(ShareGoodsInfoActivity activity) {
        this.act = activity;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapUtils.loadBitmap(ShareGoodsInfoActivity.getGoodsUrl(act));
        if (bitmap != null) {
            act.shareHandler.obtainMessage(3, bitmap).sendToTarget();
        }
    }
}
