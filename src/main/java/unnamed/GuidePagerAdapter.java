/*
 * Pages through a fixed list of pre-built views in a ViewPager. instantiateItem attaches the view
 * at a position and returns that view as the page key, and destroyItem detaches the same view.
 * isViewFromObject can therefore compare by identity, and state saving and restoring do nothing.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.android.jumeicliocks.R;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
    private List views;
    private int[] imageIds;

    public GuidePagerAdapter(List views) {
        this.views = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        Logger.getInstance().d("GuideViewPagerAdapter", "destroyItem:"+position);
        ((ViewPager) container).removeView((View) views.get(position));
    }

    @Override
    public void finishUpdate(View container) {}

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        Logger.getInstance().d("GuideViewPagerAdapter", "instantiateItem:"+position);
        ((ViewPager) container).addView((View) views.get(position), 0);
        ImageView image;
        image = (ImageView)container.findViewById(R.id.imageicon);
        // imageIds is never filled, so a page's image keeps the picture its layout gives it.
        if (image != null && imageIds != null) {
            image.setImageResource(imageIds[position]);
        }
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View container, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return container == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public Parcelable saveState() {
        // Returning null means no pager state is saved, so restoreState has nothing to apply.
        return null;
    }

    @Override
    public void startUpdate(View container) {}
}
