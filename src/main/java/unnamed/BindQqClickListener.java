/*
 * Starts OAuthActivity for a result, carrying the extras bind=qq and from=share. The result
 * returns to ShareGoodsInfoActivity under request code 20999, the same code the Sina listener
 * uses.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.jm.android.jumeiclock.OAuthActivity;
import com.jm.android.jumeiclock.ShareGoodsInfoActivity;

/**
 * The bind dialog's 确定: opens the 腾讯微博 login screen; its result (request 20999) retries the share.
 */
public class BindQqClickListener implements DialogButtonListener {
    final ShareGoodsInfoActivity act;

    public BindQqClickListener(ShareGoodsInfoActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(act, OAuthActivity.class);
        intent.putExtra("bind", "qq");
        intent.putExtra("from", "share");
        act.startActivityForResult(intent, 20999);
    }
}
