/*
 * Shows the accounts another user follows in a pull-to-refresh list. initData reads the target uid
 * from the intent and asks the presenter to load the list for the signed-in user and that uid, and
 * pull-to-refresh repeats the same request. Results come back through stopRefresh, showList and
 * showEmptyView, each of which returns early once the UI is destroyed. showList builds the adapter
 * on the first data and updates it afterwards, while the empty view is inflated once and then only
 * toggled.
 */
package com.bridavia.rebo.user.relationship.otherattention;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import session.UserSession;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.mvp.BaseMVPActivity;
import com.bridavia.rebo.app.mvp.IPresenter;
import com.bridavia.rebo.app.mvp.IUI;
import com.bridavia.rebo.bean.base.OtherAttentionBean;
import com.bridavia.rebo.utils.UserNavigator;

import java.util.List;

public class OtherAttentionActivity extends BaseMVPActivity implements
        IOtherAttentionUI {

    @InjectView(R.id.other_authentication_listview)
    ListView mListView;
    @InjectView(R.id.other_authentication_refresh)
    SwipeRefreshLayout mRefreshLayout;
    private OtherAttentionAdapter mAdapter = null;
    View mEmptyView = null;
    /**
     * Target user id. It stays NO_UID when the intent has no "uid" extra, and in that case nothing
     * is loaded and the empty view shows at start.
     */
    public String mUid = NO_UID;
    public static final String NO_UID = "-1";

    @Override
    protected IPresenter createPresenter() {
        // The casts to OtherAttentionPresenter elsewhere rely on newPresenter returning that type,
        // so an override must return it or a subclass of it.
        return newPresenter();
    }

    @Override
    protected void initViews(Bundle bundle) {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            // Reloads with the current mUid, passing the signed-in user's id as a string for the
            // first argument.
            @Override
            public void onRefresh() {
                ((OtherAttentionPresenter) getPresenter()).loadList(
                        String.valueOf(UserSession.getInstance().getUid()),
                        mUid);

            }
        });
        if (getIntent() != null && getIntent().getStringExtra("uid") != null)
            mUid = getIntent().getStringExtra("uid");
        if (!mUid.equals(NO_UID))
            ((OtherAttentionPresenter) getPresenter()).loadList(String.valueOf(UserSession.getInstance().getUid()), mUid);
        else
            showEmptyView();
    }

    protected OtherAttentionPresenter newPresenter() {
        return new OtherAttentionPresenter();
    }

    @Override
    protected IUI getUI() {
        return this;
    }

    @Override
    @OnClick(R.id.ivAttentionBack)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAttentionBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageName() {
        return OtherAttentionActivity.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otherattention;
    }

    @Override
    public void stopRefresh() {
        if (isUiDestroyed())
            return;
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing())
            mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showList(final List<OtherAttentionBean> list) {
        if (isUiDestroyed())
            return;
        // A null or empty list falls through to the empty view.
        if (list != null && list.size() > 0) {

            // common follows come first; headPosition is the index of the first non-common one
            int size = list.size();
            boolean isHaveCommon = false;
            int headPosition = 0;
            // The scan stops at the first bean whose getCommon() is not 2. Values 2, 2, 1, 2 give
            // isHaveCommon true and headPosition 2, and values 1, 2 give false and 0. If every
            // bean is 2 the loop never breaks, which leaves isHaveCommon true and headPosition 0.
            for (int i = 0; i < size; i++) {
                if (list.get(i).getCommon() == 2) {
                    isHaveCommon = true;
                } else {
                    headPosition = i;
                    break;
                }

            }

            // The adapter and item click listener are set up only on the first non-empty result;
            // later results go through updateData.
            if (mAdapter == null) {
                mAdapter = new OtherAttentionAdapter(list,
                        OtherAttentionActivity.this, isHaveCommon,
                        headPosition);
                mListView
                        .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // The bounds and null checks guard the tapped position, and
                                // tapping the signed-in user's own entry opens nothing.
                                if (position < mAdapter.getCount()
                                        && mAdapter.getItem(position) != null
                                        && mAdapter.getItem(position).getId() != UserSession
                                        .getInstance().getUid()) {
                                    UserNavigator.openHomePage(
                                            OtherAttentionActivity.this, mAdapter
                                                    .getItem(position).getId());
                                }
                            }
                        });
                if (mListView != null)
                    mListView.setAdapter(mAdapter);
            } else {
                mAdapter.updateData(list, isHaveCommon, headPosition);
            }
            // Hides an empty view left visible by an earlier empty result.
            if (mEmptyView != null
                    && mEmptyView.getVisibility() == View.VISIBLE)
                mEmptyView.setVisibility(View.GONE);
        } else {
            showEmptyView();
        }
    }

    @Override
    public void showEmptyView() {
        if (isUiDestroyed())
            return;

        // After the first call the same empty view is reused and only made visible again.
        if (mEmptyView != null) {
            if (mEmptyView.getVisibility() == View.GONE)
                mEmptyView.setVisibility(View.VISIBLE);
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is attached to the list view's grandparent rather than to the list. Passing
            // false lets the later addView do the attaching, while the parent still supplies the
            // layout params.
            mEmptyView = layoutInflater.inflate(R.layout.empty_no_follow_view,
                    (ViewGroup) mListView.getParent().getParent(), false);
            TextView emptyView = (TextView) mEmptyView
                    .findViewById(R.id.empty_view_text);
            emptyView.setText(getResources().getString(
                    R.string.empty_no_follow_text_value));
            ((ViewGroup) mListView.getParent().getParent())
                    .addView(mEmptyView);
        }
    }

}
