/*
 * Plain holder of one row's child views, kept public so the adapter can fill the fields once and
 * reuse them for that row. It also keeps the adapter that created it.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.android.jumeiclock.widget.AdsLinearLayout;
import com.jm.android.jumeiclock.widget.RankLayout;

/**
 * The views of one GodListAdapter row.
 */
public class GodViewHolder {
    /**
     * Back reference to the adapter that built this holder.
     */
    final GodListAdapter adapter;
    public ImageView icon, iconBg, listenButton, selectedArrow;
    public TextView nameText, wakeupCountText, progressText, disclaimerText;
    public RankLayout rankLayout;
    public Button selectButton;
    public AdsLinearLayout adsLayout;

    public GodViewHolder(GodListAdapter adapter) {
        this.adapter = adapter;
    }
}
