/*
 * A ViewPager with no behaviour of its own, adding only the constructor used from code and the one
 * used when inflating from a layout.
 */
package com.bridavia.rebo.app.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The banner strip's pager; BannerPageChangeListener makes it loop.
 */
public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
