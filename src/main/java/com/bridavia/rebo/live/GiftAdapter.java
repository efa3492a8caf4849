package com.bridavia.rebo.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseAdapter2;
import image.ImageLoader;

import com.bridavia.rebo.R;
import com.bridavia.rebo.bean.GiftBean;

import java.util.List;

/**
 * One page of the gift panel's grid: a square cell per gift with its icon, name and price. Gifts
 * that can be sent in a combo (type 1) carry the combo badge.
 */
public class GiftAdapter extends BaseAdapter2<GiftBean> {

    private final int cellSize;

    public GiftAdapter(List<GiftBean> gifts, int cellSize) {
        super(gifts);
        this.cellSize = cellSize;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_show_gift;
    }

    @Override
    protected void convert(View view, GiftBean gift, int position) {
        view.getLayoutParams().height = cellSize;
        ImageLoader.getInstance().loadImage((ImageView) findView(R.id.iv_show_gift_icon), gift.getGifticon(), R.drawable.gift_load_icon);
        ((TextView) findView(R.id.tv_show_gift_name)).setText(gift.getGiftname());
        ((TextView) findView(R.id.tv_show_gift_price)).setText(String.valueOf(gift.getNeedcoin()));
        findView(R.id.iv_show_gift_selected).setBackgroundResource(gift.getType() == 1 ? R.drawable.gift_continue_icon : 0);
    }
}
