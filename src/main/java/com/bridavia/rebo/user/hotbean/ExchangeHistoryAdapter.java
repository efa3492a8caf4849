/*
 * Binds exchange-history records to list rows. Each row shows the record's time, formatted from a
 * numeric string, and its coin amount inside a localized format string. The no-argument
 * constructor starts with no data, and rows appear later through setData.
 */
package com.bridavia.rebo.user.hotbean;

import android.view.View;
import android.widget.TextView;

import adapter.BaseAdapter2;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.bean.ExchangeHistoryBean;
import com.bridavia.rebo.utils.DateUtils;

import java.util.List;

public class ExchangeHistoryAdapter extends BaseAdapter2<ExchangeHistoryBean> {

    public ExchangeHistoryAdapter() {
        super(null);
    }

    public ExchangeHistoryAdapter(List<ExchangeHistoryBean> data) {
        super(data);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_exchange_history;
    }

    @Override
    protected void convert(View itemConvertView, ExchangeHistoryBean item, int position) {
        TextView tvDate = (TextView) findView(R.id.tv_exchange_date);
        TextView tvCoin = (TextView) findView(R.id.tv_exchange_coin);
        // addtime must be a decimal long string. Long.parseLong throws NumberFormatException on
        // null or non-numeric text, and nothing here catches it.
        tvDate.setText(DateUtils.formatDate(Long.parseLong(item.getAddtime())));
        tvCoin.setText(String.format(AppContext.getInstance().getString2(R.string.exchange_history), item.getCoin()));
    }
}
