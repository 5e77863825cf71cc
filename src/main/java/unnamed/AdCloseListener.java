/*
 * Click handler bound to one ad row. AdsLinearLayout.closedAds maps a page id to the list of
 * closed ad ids, and that list is created on the first close for the page. After recording the id,
 * the handler removes the row and hides the whole layout once no rows remain.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.jm.android.jumeiclock.widget.AdsLinearLayout;

import java.util.ArrayList;

/**
 * An ad's close button: removes the ad and remembers it in AdsLinearLayout.closedAds, so the ad
 * stays closed when the page's ads are added again.
 */
public class AdCloseListener implements View.OnClickListener {
    final AdsLinearLayout layout;
    final RelativeLayout item;
    final String pageId;
    final AdItem ad;

    public AdCloseListener(AdsLinearLayout layout, RelativeLayout item, String pageId, AdItem ad) {
        this.layout = layout;
        this.item = item;
        this.pageId = pageId;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        ArrayList closed = (ArrayList) AdsLinearLayout.closedAds.get(pageId);
        if (closed == null) {
            closed = new ArrayList();
            AdsLinearLayout.closedAds.put(pageId, closed);
        }
        closed.add(ad.getId());
        layout.removeView(item);
        if (layout.getChildCount() == 0) {
            layout.setVisibility(View.GONE);
        }
    }
}
