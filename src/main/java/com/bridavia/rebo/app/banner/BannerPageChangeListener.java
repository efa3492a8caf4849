/*
 * Runs a looping banner pager in which the first and last pager positions act as wrap-around
 * copies of the real pages. Each event goes to the optional external listener first. After a
 * scroll comes to rest on either end page, the listener jumps the pager to the matching inner page
 * without animation. On each selection it marks one dot in indicatorLayout as checked and reports
 * inner pages to the Callback. items and indicatorViews are both indexed by the pager position.
 */
package com.bridavia.rebo.app.banner;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import log.Logger;

import com.bridavia.rebo.R;

import java.util.ArrayList;

/**
 * Banner滑动切换监听
 */
public class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

    // banner列表
    private ArrayList<Banner> items = null;

    // 指示器列表
    private ArrayList<ImageView> indicatorViews = null;

    // 指示布局
    private LinearLayout indicatorLayout = null;

    // VewPager
    private BannerViewPager viewPager = null;

    // OnPageChangeListener
    private ViewPager.OnPageChangeListener pageListener = null;

    // 点击回调
    private Callback callback = null;

    /**
     * 构造方法
     *
     * @param viewPager       viewPager
     * @param indicatorLayout indicatorLayout
     * @param indicatorViews  indicatorList
     * @param items           itemList
     * @param callback        callback
     */
    public BannerPageChangeListener(BannerViewPager viewPager, LinearLayout indicatorLayout, ArrayList<ImageView> indicatorViews, ArrayList<Banner> items, Callback callback) {

        this.viewPager = viewPager;
        this.indicatorLayout = indicatorLayout;
        this.indicatorViews = indicatorViews;
        this.items = items;
        this.callback = callback;
    }

    /**
     * 设置外部OnPageChangeListener
     *
     * @param pageListener pageListener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * 滑动中
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // The external listener is told before any wrap jump, so it sees raw positions, including
        // the end pages.
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        // With zero or one page there are no wrap copies, so no jump is made.
        if (indicatorViews == null || indicatorViews.size() <= 1) {
            return;
        }
        try {
            // A jump happens only once the scroll has settled (offset 0). With 5 views, resting on
            // position 4 jumps to 1, and resting on position 0 jumps to 3.
            if (position == indicatorViews.size() - 1 && positionOffset == 0) {
                viewPager.setCurrentItem(1, false);
            } else if (position == 0 && positionOffset == 0) {
                viewPager.setCurrentItem(indicatorViews.size() - 2, false);
            }
        } catch (Exception e) {
            // Any failure in the jump is logged and swallowed, so the scroll callback never
            // throws.
            e.printStackTrace();
            Logger.error("Banner", "banner onPageScrolled crash:", e);
        }
    }

    @Override
    public void onPageSelected(int position) {

        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }

        if (items == null || items.size() <= 1 || indicatorViews == null || indicatorViews.size() <= 1) {
            return;
        }
        // Maps the pager position to a dot index. With 3 dots and 5 views, position 0 gives dot 2,
        // position 4 gives dot 0, and position 2 gives dot 1.
        int childCount = indicatorLayout.getChildCount();
        int selectPosition = 0;
        if (position == 0) {
            selectPosition = childCount - 1;
        } else if (position == indicatorViews.size() - 1) {
            selectPosition = 0;
        } else {
            selectPosition = position - 1;
        }

        for (int i = 0; i < childCount; i++) {
            // The cast assumes every child of indicatorLayout is an ImageView. Exactly one dot
            // ends up checked.
            ImageView imgView = (ImageView) indicatorLayout.getChildAt(i);
            if (i == selectPosition) {
                imgView.setImageResource(R.drawable.icon_indicator_checked);
            } else {
                imgView.setImageResource(R.drawable.icon_indicator_normal);
            }
        }

        // End positions 0 and size-1 raise no callback. The view and item come from the pager
        // position, while index is the dot index, so position 2 reports index 1.
        if (callback != null && position >= 1 && position <= indicatorViews.size() - 2) {
            callback.onBannerSelected(indicatorViews.get(position), items.get(position), selectPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // Scroll state is only forwarded; nothing here depends on it.
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

}
