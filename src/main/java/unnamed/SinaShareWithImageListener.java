/*
 * Ignores the response body, so any onComplete counts as shared. onError logs the message under
 * the ShareGoodsInfoActivity tag before sending the failure code.
 */
package unnamed;

import com.jm.android.jumeiclock.ShareGoodsInfoActivity;

/**
 * Hands the answer of a Sina post to the share screen's handler: 1 shared, 2 failed.
 */
public class SinaShareWithImageListener implements WeiboShareManager.RequestListener {
    final ShareGoodsInfoActivity act;

    public SinaShareWithImageListener(ShareGoodsInfoActivity activity) {
        this.act = activity;
    }

    @Override
    public void onComplete(String response) {
        act.shareHandler.sendEmptyMessage(1);
    }

    @Override
    public void onError(String message) {
        Logger.getInstance().error("ShareGoodsInfoActivity", "sina share failed: " + message);
        act.shareHandler.sendEmptyMessage(2);
    }
}
