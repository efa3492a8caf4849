/*
 * Lists UserBean records fetched for the uid in the intent, with pull-to-refresh and an
 * empty-state view. initData calls UserApi.getFans with the signed-in user's id and that uid. The
 * callback parses the reply as a JSON array: when it is non-empty, showFans installs a fresh
 * FansAdapter and the empty view is hidden; when it is empty, the empty view is shown. A pull
 * clears the current adapter and calls initData again. mRequest holds the pending call so that
 * onDestroy can cancel it.
 */
package com.bridavia.rebo.user.fans;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import api.ActivityCallbackWrapper;
import api.UserApi;

import analytics.UmengManager;

import user.FansAdapter;
import user.UserSession;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.utils.UserNavigator;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;

public class FansActivity extends BaseActivity {
    @InjectView(R.id.lv_fans)
    ListView mFansView;
    @InjectView(R.id.sr_refresh)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Created on the first empty reply and reused after that, only switched between VISIBLE and
     * GONE.
     */
    View mEmptyView;
    private RequestCall mRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans;
    }

    @Override
    public void initView() {
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.actionbarbackground));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first empties the list while the new request runs. The null checks
                // cover a pull that happens before any reply has installed an adapter.
                if (mFansView != null && mFansView.getAdapter() != null) {
                    ((FansAdapter) mFansView.getAdapter()).clear();
                }
                initData();
                // The spinner is hidden as soon as the request is issued; it does not wait for the
                // reply.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void initData() {
        StringCallback cb = new StringCallback() {
            @Override public void onError(Call call, Exception e) {

            }

            @Override public void onResponse(String response) {
                // A reply that arrives after the activity is destroyed is dropped, so no views are
                // touched.
                if (isDestroyed()){
                    return;
                }

                handleResponse(response);
            }

            public void handleResponse(String response) {
                if (response == null) {
                    return;
                }

                try {
                    ArrayList<UserBean> users = new ArrayList<>();
                    // A reply that is not a JSON array, or an entry Gson cannot map, lands in the
                    // catch below. It is reported there, and the current list stays as it was.
                    JSONArray jArray = new JSONArray(response);
                    if (jArray.length() > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < jArray.length(); i++) {
                            UserBean bean = gson.fromJson(jArray.getString(i), UserBean.class);
                            users.add(bean);
                        }
                        // Every non-empty reply replaces the adapter instead of appending to it,
                        // so a refresh shows only the new batch.
                        showFans(users);
                        if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
                            mEmptyView.setVisibility(View.GONE);
                        }
                    } else if (users.size() == 0) {
                        //显示没有数据
                        if (mEmptyView == null) {
                            LayoutInflater inflater =
                                    (LayoutInflater) getSystemService(
                                            Context.LAYOUT_INFLATER_SERVICE);
                            // The empty view is inflated against the list's grandparent and added
                            // there, so it sits beside the list's container, not inside it.
                            mEmptyView = inflater.inflate(R.layout.empty_no_follow_view,
                                    (ViewGroup) mFansView.getParent()
                                            .getParent(), false);
                            TextView mTvEmptyText =
                                    (TextView) mEmptyView.findViewById(R.id.empty_view_text);
                            mTvEmptyText.setText(
                                    getResources().getString(R.string.empty_no_fans_text_value));
                            ((ViewGroup) mFansView.getParent()
                                    .getParent()).addView(mEmptyView);
                        } else {
                            if (mEmptyView.getVisibility() == View.GONE) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (mEmptyView != null) {
                            mEmptyView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    UmengManager.getInstance().reportException("exception bu not crash", e);
                    e.printStackTrace();
                }
            }
        };
        mRequest =
                UserApi.getFans(UserSession.getInstance().getUid(), getIntent().getIntExtra("uid", 0),
                        ActivityCallbackWrapper.wrap(this, cb));
    }

    private void showFans(final ArrayList<UserBean> users) {
        // The click listener captures this same users list, so a tapped position indexes into the
        // records the adapter was built from.
        mFansView.setAdapter(new FansAdapter(users, this));

        mFansView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (users != null) {
                    UserNavigator.openHomePage(FansActivity.this,
                            users.get(position).getId());
                }
            }
        });
    }

    @Override @OnClick(R.id.ivFansBack) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivFansBack:
                finish();
                break;
        }
    }

    @Override
    public String getPageName() {
        return "FansActivity";
    }

    /**
     * Cancels any pending request before the activity is torn down; replies that still arrive are
     * dropped by the isDestroyed check.
     */
    @Override protected void onDestroy() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }

        super.onDestroy();
    }
}
