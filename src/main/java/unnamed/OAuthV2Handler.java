package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jm.android.jumeiclock.OAuthV2Activity;

/**
 * The Sina login screen's steps: 1 load the authorize address (obj), 2 logged in (the screen closes
 * with result 0, on which the share screen retries), 3 failed.
 */
public class OAuthV2Handler extends Handler {
    final OAuthV2Activity act;

    public OAuthV2Handler(OAuthV2Activity activity) {
        this.act = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            OAuthV2Activity.getWebView(act).loadUrl((String) msg.obj);
            break;
        case 2:
            act.dismissLoading();
            ToastUtil.makeToast(act, "绑定成功", Toast.LENGTH_SHORT).show();
            act.setResult(0);
            act.finish();
            break;
        case 3:
            act.dismissLoading();
            ToastUtil.makeToast(act, "授权失败，请稍后再试", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }
}
