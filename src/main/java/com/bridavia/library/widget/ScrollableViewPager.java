/*
 * A ViewPager whose swipe paging can be switched on and off. While off, it neither intercepts nor
 * consumes touch events, so they go on to child views and the parent instead.
 */
package com.bridavia.library.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollableViewPager extends ViewPager {

    /**
     * Starts false, so swiping does nothing until setScrollable(true) is called.
     */
    private boolean scrollable = false;

    public ScrollableViewPager(Context context) {
        super(context);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(scrollable) {
            return super.onTouchEvent(event);
        }
        // Returning false means the pager does not claim this gesture.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(scrollable) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

}
