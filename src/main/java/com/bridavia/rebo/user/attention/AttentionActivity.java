/*
 * Screen listing the users that a given uid follows, taken from the intent extra "uid" (default
 * 0). initData requests the list as the session's user, parses the JSON array into UserBean
 * objects, and either installs a new FansAdapter or shows an empty-state view created on first
 * need. Pull-to-refresh clears the current adapter and requests again. Tapping a row opens that
 * user's home page, and the back button finishes the screen. The generated
 * AttentionActivity$$ViewInjector binds the views.
 */
package com.bridavia.rebo.user.attention;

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

import user.FansAdapter;
import session.UserSession;

import analytics.AnalyticsEvents;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.utils.UserNavigator;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class AttentionActivity extends BaseActivity {
    @InjectView(R.id.lv_attentions)
    ListView mAttentionView;
    @InjectView(R.id.sr_refresh)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Created on the first empty response and kept for reuse; later responses only toggle its
     * visibility.
     */
    View               emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attention;
    }

    @Override
    public void initView() {
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.actionbarbackground));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The cast holds because setUserList is the only place that sets an adapter.
                if (mAttentionView != null && mAttentionView.getAdapter() != null) {
                    ((FansAdapter) mAttentionView.getAdapter()).clear();
                }
                initData();
                // The spinner stops right away rather than when the response arrives, because
                // initData only starts the request.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void initData() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Falls back to the empty view so the screen is not left blank.
                onResponse("[]");
            }

            @Override
            public void onResponse(String response) {
                // Drops responses that arrive after the activity is destroyed, before any view is
                // touched.
                if (isUiDestroyed()) {
                    return;
                }
                if (response == null) {
                    return;
                }
                try {
                    ArrayList<UserBean> userList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is read back as a JSON string and handed to Gson, so a
                            // two-element array yields two UserBean objects in the same order.
                            UserBean user = gson.fromJson(jsonArray.getString(i), UserBean.class);
                            userList.add(user);
                        }
                        // Every non-empty response installs a fresh adapter, and the empty view is
                        // hidden if it was showing.
                        setUserList(userList);
                        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                            emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        if (userList.size() == 0) {
                            if (emptyView == null) {

                                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                // The empty view is inflated into the list view's grandparent and
                                // added there, not to the list itself.
                                emptyView = vi.inflate(R.layout.empty_no_follow_view, (ViewGroup) mAttentionView.getParent().getParent(),
                                        false);
                                ((TextView) emptyView.findViewById(R.id.empty_view_text)).setText(getResources().getString(R.string.empty_no_follow_text_value));
                                ((ViewGroup) mAttentionView.getParent().getParent()).addView(emptyView);

                            } else if (emptyView.getVisibility() == View.GONE) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onResponse("[]");
                }
            }
        };
        // ActivityCallbackWrapper.wrap ties the callback to this activity; the request sends the
        // session's uid and the uid from the intent.
        UserApi.getAttention(UserSession.getInstance().getUid(), getIntent().getIntExtra("uid", 0), ActivityCallbackWrapper.wrap(this, callback));

    }

    private void setUserList(final ArrayList<UserBean> users) {
        mAttentionView.setAdapter(new FansAdapter(users, this));
        mAttentionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // users is the list captured when this adapter was set, so row positions index
                // straight into it.
                if (users != null) {
                    UserNavigator.openHomePage(AttentionActivity.this, users.get(position).getId());
                    AnalyticsEvents.onEvent("HomePage_ListPic");
                }
            }
        });
    }

    /**
     * Reached through the injector's debounced click listener on the back button.
     */
    @OnClick({R.id.ivAttentionBack})
    @Override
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
        return "AttentionActivity";
    }

}
