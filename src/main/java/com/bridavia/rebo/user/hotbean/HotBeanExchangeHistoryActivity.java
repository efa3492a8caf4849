/*
 * Shows the user's exchange history. initViews gives the list view an empty
 * ExchangeHistoryAdapter, and the presenter later fills it through getAdapter. The activity serves
 * as its own UI for the presenter and closes when the back image is tapped.
 */
package com.bridavia.rebo.user.hotbean;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.mvp.BaseMVPActivity;
import com.bridavia.rebo.app.mvp.IPresenter;
import com.bridavia.rebo.app.mvp.IUI;

public class HotBeanExchangeHistoryActivity extends BaseMVPActivity implements IHotBeanExchangeHistoryUI {
    private static final String TAG = "HotBeanExchangeHistoryActivity";
    @InjectView(R.id.lv_exchange_history)
    ListView mListExchangeHistory;

    @Override
    protected IPresenter getPresenter() {
        return super.getPresenter();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_bean_exchange_history_acitivity;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The adapter must be set here, because getAdapter casts whatever adapter the list holds
        // to ExchangeHistoryAdapter.
        mListExchangeHistory.setAdapter(new ExchangeHistoryAdapter());
    }

    protected ExchangeHistoryPresenter createPresenter() {
        return ExchangeHistoryPresenter.newInstance();
    }

    @Override
    protected IUI getUI() {
        return this;
    }

    @Override
    @OnClick({ R.id.ivHotBeanExchangeHistoryBack })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHotBeanExchangeHistoryBack:
                finish();
                break;
            default:
                break;
        }

    }


    @Override
    public ExchangeHistoryAdapter getAdapter() {
        // Returns null before views are bound or after reset, and the presenter checks for that
        // before setting data.
        return mListExchangeHistory==null?null: (ExchangeHistoryAdapter)mListExchangeHistory.getAdapter();
    }
}
