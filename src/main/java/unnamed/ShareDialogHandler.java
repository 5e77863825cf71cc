/*
 * Uses the no-argument Handler constructor, so messages run on the Looper of the thread that
 * created it; share tasks on worker threads send it codes instead of touching views. Success and
 * failure both clear the loading dialog and show a toast, but only success closes the screen.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jm.android.jumeiclock.ShareGoodsInfoActivity;

/**
 * The share screen's results: 1 shared (the screen closes), 2 failed, 3 the goods icon is loaded
 * (obj is the Bitmap).
 */
public class ShareDialogHandler extends Handler {
    final ShareGoodsInfoActivity act;

    public ShareDialogHandler(ShareGoodsInfoActivity activity) {
        this.act = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            act.dismissLoading();
            ToastUtil.makeToast(act, "分享成功", Toast.LENGTH_SHORT).show();
            act.finish();
            break;
        case 2:
            act.dismissLoading();
            ToastUtil.makeToast(act, "分享失败，请稍后再试", Toast.LENGTH_SHORT).show();
            break;
        case 3:
            // obj must be a Bitmap; a null obj clears the icon.
            ShareGoodsInfoActivity.getGoodsIcon(act).setImageBitmap((Bitmap) msg.obj);
            break;
        // Any other code is ignored.
        default:
            break;
        }
    }
}
