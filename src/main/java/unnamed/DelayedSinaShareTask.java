/*
 * Runnable that calls ShareGoodsInfoActivity's static callShareToSina for the held activity
 * whenever it is run.
 */
package unnamed;

import com.jm.android.jumeiclock.ShareGoodsInfoActivity;

/**
 * Runs the Sina share once the weibo authorization has finished.
 */
public class DelayedSinaShareTask implements Runnable {
    final ShareGoodsInfoActivity act;

    public DelayedSinaShareTask(ShareGoodsInfoActivity activity) {
        this.act = activity;
    }

    @Override
    public void run() {
        ShareGoodsInfoActivity.callShareToSina(act);
    }
}
