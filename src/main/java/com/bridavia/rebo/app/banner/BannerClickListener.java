package com.bridavia.rebo.app.banner;

import android.view.View;

/**
 * Banner项的点击监听
 */
class BannerClickListener implements View.OnClickListener {

    // 点击回调
    private Callback callback = null;

    // banner
    private Banner item = null;

    // position
    private int position = 0;

    /**
     * 构造方法
     *
     * @param callback callback
     * @param item     item
     * @param position position
     */
    public BannerClickListener(Callback callback, Banner item, int position) {
        this.callback = callback;
        this.item = item;
        this.position = position;
    }

    /**
     * 点击逻辑
     */
    @Override
    public void onClick(View v) {

        if (item != null && callback != null) {
            callback.onBannerClick(v, item, position);
        }
    }

}
