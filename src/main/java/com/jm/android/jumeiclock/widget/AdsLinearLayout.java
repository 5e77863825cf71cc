/*
 * Stacks advertisement rows vertically: addAds inflates one row per ad, loads its image by URL and
 * wires the row's close button. It skips any ad whose id is listed in the static closedAds map
 * under the same page id. Both constructors force vertical orientation, and the two-argument
 * addAds passes on with no extra height.
 */
package com.jm.android.jumeiclock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.jumeicliocks.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdCloseListener;
import unnamed.AdItem;
import unnamed.DisplayUtil;
import unnamed.EmptyClickListener;

/**
 * 广告链接容器类
 */
public class AdsLinearLayout extends LinearLayout {
    /**
     * Shared by every instance. Keys are page ids, and values are ArrayLists of ad ids that addAds
     * leaves out for that page.
     */
    public static Map closedAds = new HashMap();

    public AdsLinearLayout(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public AdsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 将广告添加到容器中，默认无额外高度
     * @param ads         广告列表
     * @param pageId      页面id
     */
    public void addAds(List ads, String pageId) {
        addAds(ads, pageId, false);
    }

    /**
     * 将广告添加到容器中
     * @param ads         广告列表
     * @param pageId      页面id
     * @param isExtraHeight 是否需要额外的高度
     */
    public void addAds(List ads, String pageId, boolean isExtraHeight) {
        // A null or empty list returns before removeAllViews, so rows already shown stay in place.
        if (ads == null || ads.isEmpty()) {
            return;
        }
        this.removeAllViews();
        RelativeLayout item;
        UrlImageView adImage;
        AdItem adItem;
        // With extra height each row is a fixed 68 dp, so density 2.0 gives 136 px; otherwise rows
        // wrap their content.
        int height = isExtraHeight ? (int)(DisplayUtil.density * 68) : LayoutParams.WRAP_CONTENT;
        // One LayoutParams object is reused for every row added below.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, height);
        for (int i = 0; i < ads.size(); i++) {
            adItem = (AdItem)ads.get(i);
            if (closedAds.get(pageId) != null && ((ArrayList)closedAds
                    .get(pageId)).contains(adItem.getId())) {
                continue;
            }
            item = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout
                    .clock_bottom_ad_item_layout, null);
            adImage = (UrlImageView)item.findViewById(R.id.ad);
            adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adImage.setImageUrl(adItem.imageUrl);
            item.setTag(adItem);
            item.setOnClickListener(new EmptyClickListener());
            item.findViewById(R.id.ad_close).setOnClickListener(new AdCloseListener(this, item, pageId, adItem));
            item.setVisibility(View.VISIBLE);
            this.addView(item, params);
        }
    }
}
