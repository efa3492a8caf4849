// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), in the form of the fork the app
// calls (setLayoutBackgroud, setTextBackgroud, setSpecialView, setPadding*): one item of a row's menu.
// A special-view item shows its title on its own text background, wrapped and padded, inside the item.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
    private final Context context;
    String title;
    int titleColor;
    int titleSize;
    int width;
    int layoutBackground;
    int textBackground;
    boolean specialView;
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setTitle(int resId) {
        title = context.getString(resId);
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    /** In sp. */
    public void setTitleSize(int size) {
        titleSize = size;
    }

    /** In px. */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setLayoutBackgroud(int resId) {
        layoutBackground = resId;
    }

    public void setTextBackgroud(int resId) {
        textBackground = resId;
    }

    public void setSpecialView(boolean specialView) {
        this.specialView = specialView;
    }

    public void setPaddingLeft(int padding) {
        paddingLeft = padding;
    }

    public void setPaddingTop(int padding) {
        paddingTop = padding;
    }

    public void setPaddingRight(int padding) {
        paddingRight = padding;
    }

    public void setPaddingBottom(int padding) {
        paddingBottom = padding;
    }
}
