/*
 * Screen listing the fans of the user whose id arrives in the "uid" intent extra, fetched through
 * a FansPresenter and shown as a tappable list or an inflated placeholder. A load starts once
 * during setup and again on every pull-to-refresh, and each passes both the viewed uid and the
 * session's own uid. Results arrive through the IFansUI methods below, each of which does nothing
 * once the screen is destroyed or finishing.
 */
package com.bridavia.rebo.user.relationship.fans;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import user.FansAdapter;
import session.UserSession;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.mvp.BaseMVPActivity;
import com.bridavia.rebo.app.mvp.IPresenter;
import com.bridavia.rebo.app.mvp.IUI;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.utils.UserNavigator;

import java.util.List;

public class FansActivity extends BaseMVPActivity implements IFansUI{
    /**
     * Marks that no uid was passed; while mUid still holds it, nothing is loaded and the empty
     * view is shown instead.
     */
    private static final String DEFAULT_UID = "-1";

    @InjectView(R.id.lv_fans)
    ListView mFansView;
    //空界面
    View emptyView = null;
    @InjectView(R.id.sr_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Created on the first non-empty result; later results go into it through setData rather than
     * a new adapter, so the item click listener is registered only once.
     */
    private FansAdapter mFansAdapter = null;
    /**
     * Uid whose fans are listed; initViews may replace it from the intent before the first load.
     */
    private String mUid = DEFAULT_UID;

    @Override
    protected IPresenter createPresenter() {
        // Built through newFansPresenter so a subclass can supply its own presenter, but the casts
        // to FansPresenter elsewhere require that it still be one.
        return newFansPresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //下拉刷新
        mRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.actionbarbackground));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Repeats the initial request with the same two ids, so a refresh fetches the whole
            // list again.
            @Override
            public void onRefresh() {
                ((FansPresenter) getPresenter()).loadFans(mUid, String.valueOf(UserSession.getInstance().getUid()));
            }
        });
        // The extra is read only when present. Example: with no extra mUid stays "-1", and the
        // else branch shows the empty view without making any request.
        if (getIntent() != null && getIntent().getStringExtra("uid") != null){
            mUid = getIntent().getStringExtra("uid");
        }
        if (!mUid.equals(DEFAULT_UID)){
            ((FansPresenter) getPresenter()).loadFans(mUid, String.valueOf(UserSession.getInstance().getUid()));
        }
        else{
            showEmptyView();
        }
    }
    protected FansPresenter newFansPresenter() {
        return new FansPresenter();
    }

    @Override
    protected IUI getUI() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans;
    }

    @OnClick({ R.id.ivFansBack })
    @Override
    public void onClick(View v) {
        // Only the back button is bound to this handler; any other id falls through with no
        // effect.
        switch (v.getId()) {
            case R.id.ivFansBack:
                finish();
                break;
        }
    }

    @Override
    public String getPageName() {
        return "FansActivity";
    }


    @Override
    public void stopRefreshing() {
        // The spinner is cleared only while the screen is alive and actually refreshing, so a call
        // after the initial load, with no pull in progress, changes nothing.
        if (!isUiDestroyed()){
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()){
                mRefreshLayout.setRefreshing(false);
            }
        }

    }

    @Override
    public void showFans(final List<UserBean> fans) {
        if (isUiDestroyed()) {
            return;
        }
        // A null or empty list is handled the same as no data and goes to the empty view.
        if (fans != null && fans.size() > 0){
            if (mFansAdapter != null){
                mFansAdapter.setData(fans);
            }
            else{
                mFansAdapter = new FansAdapter(fans, this);
                mFansView.setAdapter(mFansAdapter);
                mFansView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped position is checked against the list the adapter shows now,
                        // and null entries are skipped.
                        if (position < mFansAdapter.getCount() && mFansAdapter.getItem(position) != null){
                            // Tapping your own entry does nothing; any other fan's id is passed to
                            // UserNavigator.openHomePage.
                            if (mFansAdapter.getItem(position).getId() != UserSession.getInstance().getUid()){
                                UserNavigator.openHomePage(FansActivity.this, mFansAdapter.getItem(position).getId());
                            }
                        }
                    }
                });
            }

            // Hides the placeholder when data arrives after an empty result; it stays attached so
            // showEmptyView can reveal it again.
            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) emptyView.setVisibility(View.GONE);
        }
        else{
            if (mFansAdapter != null){
                mFansAdapter.clear();
            }
            showEmptyView();
        }

    }


    @Override
    public void showEmptyView() {
        if (isUiDestroyed()) {
            return;
        }
        // The first call inflates the placeholder against the list's grandparent and adds it
        // there, beside the list's container rather than inside the ListView; later calls only
        // make it visible again.
        if (emptyView == null){
            emptyView = ((LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.empty_no_follow_view, (ViewGroup)mFansView.getParent().getParent(), false);
            ((TextView)emptyView.findViewById(R.id.empty_view_text)).setText(getResources().getString(R.string.empty_no_fans_text_value));
            ((ViewGroup)mFansView.getParent().getParent()).addView(emptyView);
        }
        else if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
