/*
 * Serves a fixed list of prebuilt page views to a ViewPager, adding and removing the same views
 * rather than building new ones.
 */
package com.bridavia.rebo.live;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the gift panel: one ready-made view (a grid of gifts) per page.
 */
public class GiftPagerAdapter extends PagerAdapter {

    private final List<View> pages;

    public GiftPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is its own page key, which is why isViewFromObject compares identity.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaching lets the same view be added again later; addView fails on a view that still
        // has a parent.
        container.removeView((View) object);
    }
}
