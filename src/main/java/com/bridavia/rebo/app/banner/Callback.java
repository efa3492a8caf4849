package com.bridavia.rebo.app.banner;

import android.view.View;

/**
 * 点击事件回调
 */
public interface Callback {

    /**
     * item点击事件
     *
     * @param view  点击的View
     * @param item  点击item数据
     * @param index 点击第几个
     */
    public void onBannerClick(View view, Banner item, int index);

    /**
     * item被选中回调
     *
     * @param view  被选中的View
     * @param item  被选中的item数据
     * @param index 被选中第几个
     */
    public void onBannerSelected(View view, Banner item, int index);
}
