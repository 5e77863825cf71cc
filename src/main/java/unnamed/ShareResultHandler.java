/*
 * Overrides nothing, so it only queues posts and delayed runnables on the creating thread's
 * Looper.
 */
package unnamed;

import android.os.Handler;

import com.jm.android.jumeiclock.ShareGoodsInfoActivity;

/**
 * The share screen's handler for its delayed Sina share (DelayedSinaShareTask).
 */
public class ShareResultHandler extends Handler {
    final ShareGoodsInfoActivity act;

    public ShareResultHandler(ShareGoodsInfoActivity activity) {
        this.act = activity;
    }
}
