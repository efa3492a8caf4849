/*
 * Shows a ranked list of users and opens the home page of a user whose row is tapped. initViews
 * reads the viewer flag and the target uid from the launching intent, builds the adapter and the
 * empty view, then asks the DedicateOrderPresenter to load orders. The presenter answers through
 * the DedicateOrderUI methods, which pass straight to the adapter. The adapter must exist before
 * loadOrders runs, because each response calls addOrders on it.
 */
package com.bridavia.rebo.user.dedicate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.mvp.BaseMVPActivity;
import com.bridavia.rebo.app.mvp.IPresenter;
import com.bridavia.rebo.app.mvp.IUI;
import com.bridavia.rebo.bean.OrderBean;
import com.bridavia.rebo.utils.UserNavigator;

import analytics.AnalyticsEvents;

import java.util.List;

public class DedicateOrderActivity extends BaseMVPActivity implements DedicateOrderUI {

    /**
     * Intent extra holding WHO_SELF or WHO_VISITOR; it only decides which analytics event a row
     * tap logs.
     */
    public static final String KEY_WHO_FANS = "who_fans";
    public static final int WHO_SELF = 1;
    public static final int WHO_VISITOR = 2;

    private static final String TAG = "DedicateOrderActivity";

    @InjectView(R.id.lv_order) ListView mOrderListView;
    private DedicateOrderAdapter mAdapter;
    /**
     * Set from KEY_WHO_FANS in initViews; the click handler treats any value other than WHO_SELF
     * as a visitor.
     */
    private int mWhoFans = WHO_SELF;

    protected IPresenter initPresenter() {
        // Delegates to createPresenter, which is protected, so a subclass can supply another
        // presenter.
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mWhoFans = getIntent().getIntExtra(KEY_WHO_FANS, WHO_SELF);
        // initListView must run first, since the presenter's response calls addOrders and that
        // needs mAdapter. If the intent has no "uid" extra, orders are loaded for uid 0.
        initListView();
        ((DedicateOrderPresenter)getPresenter()).loadOrders(getIntent().getIntExtra("uid", 0));
    }

    private void initListView() {
        mAdapter = new DedicateOrderAdapter();
        mOrderListView.setAdapter(mAdapter);
        // The empty view is inflated without being attached and then added to the list's parent by
        // hand. This lets setEmptyView show it in place of the list while the adapter count is 0.
        View mEmptyView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.empty_no_follow_view,
                (ViewGroup) mOrderListView.getParent(), false);
        ((ViewGroup) mOrderListView.getParent()).addView(mEmptyView);
        TextView mTvEmptyText = (TextView) mEmptyView.findViewById(R.id.empty_view_text);
        mTvEmptyText.setText(getResources().getString(R.string.empty_no_dedicateorder_text_value));
        mOrderListView.setEmptyView(mEmptyView);

        mOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Owner and visitor differ only in the logged event; both open the home page of
                // the uid in the tapped row.
                if (mWhoFans == WHO_SELF) {
                    AnalyticsEvents.onEvent("UserCenter_RedouRankBtn");
                }else {
                    AnalyticsEvents.onEvent("VisitUserCenter_RedouRank_RankList");
                }

                UserNavigator.openHomePage(DedicateOrderActivity.this,
                        mAdapter.getOrder(position).getUid());
            }
        });

    }

    protected DedicateOrderPresenter createPresenter() {
        return DedicateOrderPresenter.newInstance();
    }

    @Override
    protected IUI getUI() {
        return this;
    }

    /**
     * Only the back button is bound to this handler, and it closes the screen.
     */
    @Override @OnClick(R.id.ivDedicateOrderBack) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDedicateOrderBack:
                finish();
                break;
        }
    }

    @Override public String getPageName() {
        return TAG;
    }

    /**
     * These UI callbacks forward to the adapter, which notifies the list after each change so it
     * redraws.
     */
    @Override
    public void addOrder(OrderBean bean) {
        mAdapter.addOrder(bean);
    }

    @Override
    public void addOrders(List<OrderBean> orders) {
        mAdapter.addOrders(orders);
    }

    @Override public void clearOrders() {
        mAdapter.clearOrders();
    }
}
