/*
 * Adds no behaviour to ViewPager; the attribute constructor lets layout XML inflate it.
 */
package com.bridavia.rebo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the message tabs.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
