/*
 * Adds no behavior of its own: the constructor passes the screen up, so completion sends 1 and an
 * error sends 2.
 */
package unnamed;

import com.jm.android.jumeiclock.ShareGoodsInfoActivity;

/**
 * Hears a Sina post the same way as SinaShareWithImageListener.
 */
public class SinaShareTextListener extends SinaShareWithImageListener {
    public SinaShareTextListener(ShareGoodsInfoActivity activity) {
        super(activity);
    }
}
