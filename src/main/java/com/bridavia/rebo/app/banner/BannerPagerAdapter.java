/*
 * Supplies pre-built ImageViews to a ViewPager, one per position, and starts loading each image
 * from the matching Banner's src when its page is created. imageViews and items are paired by
 * index, and the page count comes from imageViews alone.
 */
package com.bridavia.rebo.app.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import image.ImageLoader;

import com.bridavia.rebo.R;

import java.util.ArrayList;

/**
 * Banner滑动页适配器
 */
public class BannerPagerAdapter extends PagerAdapter {

    // View列表
    private ArrayList<ImageView> imageViews = null;

    // 实体列表
    private ArrayList<Banner> items = null;

    public BannerPagerAdapter(Context context, ArrayList<ImageView> imageViews, ArrayList<Banner> items) {

        this.imageViews = imageViews;
        this.items = items;
    }

    @Override
    public int getCount() {
        return imageViews != null ? imageViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the ImageView itself, so this is an identity check.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Without views, null is returned as the page object.
        if (imageViews == null || imageViews.size() == 0) {
            return null;
        }

        try {
            ImageView imageview = imageViews.get(position);
            container.addView(imageview, 0);
            // The load starts again each time the page is recreated, with banner_loading_icon
            // shown while it loads.
            ImageLoader.getInstance().loadImage(imageview, items.get(position).getSrc(), R.drawable.banner_loading_icon);
            return imageview;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions beyond the list are ignored instead of throwing.
        if (imageViews == null || imageViews.size() <= position) {
            return;
        }
        container.removeView(imageViews.get(position));
    }

}
