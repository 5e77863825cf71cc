/*
 * Only passes the screen to its parent, so its replies match the parent's: 1 on completion, 2 on
 * error.
 */
package unnamed;

import com.jm.android.jumeiclock.ShareGoodsInfoActivity;

/**
 * Hears a Sina post the same way as SinaShareWithImageListener.
 */
public class SinaShareTextOnlyListener extends SinaShareWithImageListener {
    public SinaShareTextOnlyListener(ShareGoodsInfoActivity activity) {
        super(activity);
    }
}
