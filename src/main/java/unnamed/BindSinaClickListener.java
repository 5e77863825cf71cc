/*
 * Starts OAuthV2Activity for a result, carrying the extras bind=sina and from=share. The result
 * returns to ShareGoodsInfoActivity under request code 20999, the same code the QQ listener uses.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.jm.android.jumeiclock.OAuthV2Activity;
import com.jm.android.jumeiclock.ShareGoodsInfoActivity;

/**
 * The bind dialog's 确定: opens the 新浪微博 login screen; its result (request 20999) retries the share.
 */
public class BindSinaClickListener implements DialogButtonListener {
    final ShareGoodsInfoActivity act;

    public BindSinaClickListener(ShareGoodsInfoActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(act, OAuthV2Activity.class);
        intent.putExtra("bind", "sina");
        intent.putExtra("from", "share");
        act.startActivityForResult(intent, 20999);
    }
}
