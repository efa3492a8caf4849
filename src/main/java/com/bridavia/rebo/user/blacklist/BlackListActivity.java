/*
 * Shows the user's black list in a swipeable list and lets the user take someone off it. initData
 * builds the adapter, gives each row a single swipe action and requests the list; the reply is
 * parsed into BlackBean rows that replace the adapter's data. Swiping a row and tapping its action
 * sends a relieve request for that row's id, and the row leaves the adapter only once the request
 * answers. Each callback checks isUiDestroyed before touching the screen, since answers can arrive
 * after the activity has closed.
 */
package com.bridavia.rebo.user.blacklist;

import android.graphics.Color;
import android.view.View;

import api.ActivityCallbackWrapper;
import api.UserApi;

import session.UserSession;

import log.Logger;

import butterknife.InjectView;
import butterknife.OnClick;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.BlackBean;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.DensityUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class BlackListActivity extends BaseActivity {


    @InjectView(R.id.lv_black_list)
    SwipeMenuListView mLvBlackList;

    /**
     * Created in initData with no rows; both the list callback and the relieve callback write into
     * it, and each checks it for null first.
     */
    private BlackListAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void initData() {
        // The hint toast appears before the list is even requested.
        ToastUtils.show(this, getString(R.string.toast_relieveblack));
        adapter = new BlackListAdapter();
        mLvBlackList.setAdapter(adapter);
        // The creator adds exactly one item to every row's menu, so the click listener below only
        // ever sees index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 1.创建一个侧滑菜单Item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setTitle(R.string.relieveblack);
                deleteItem.setPaddingLeft(DensityUtils.dp2px(8f));
                deleteItem.setPaddingTop(DensityUtils.dp2px(6f));
                deleteItem.setPaddingRight(DensityUtils.dp2px(8f));
                deleteItem.setPaddingBottom(DensityUtils.dp2px(6f));
                deleteItem.setSpecialView(true);
                deleteItem.setTextBackgroud(R.drawable.balck_dele_btn_backgroud);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(12);
                deleteItem.setWidth(DensityUtils.dp2px(30f));
                // 2.追加到SwipeMenu中
                menu.addMenuItem(deleteItem);
            }
        };
        mLvBlackList.setMenuCreator(creator);
        mLvBlackList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The row position is passed on as-is and reused later to remove that row
                        // once the server replies.
                        relieveBlack(position);
                        break;
                }
                return false;
            }
        });


        // Loading starts only after the adapter and swipe menu are set up, so a reply always finds
        // an adapter to fill.
        loadBlackList(false);
    }

    @OnClick({R.id.ivBlackListBack})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ivBlackListBack:
                finish();
                break;
        }
    }

    /**
     * Removes the row only after the server answers; a failed request leaves the list unchanged
     * and shows the error.
     */
    private void relieveBlack(final int position) {
        if (adapter != null) {
            BlackBean bean = adapter.getItem(position);
            // A null row bean skips the request, so nothing is sent and the list stays as it is.
            if (bean != null) {
                // This callback is not wrapped by ActivityCallbackWrapper the way the list request
                // is, so both handlers guard with isUiDestroyed themselves.
                UserApi.setBlackList(UserSession.getInstance().getUid(), bean.getId(), new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        onRelieveResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (!isUiDestroyed()) {
                            ToastUtils.show(BlackListActivity.this, String.valueOf(e));
                        }
                    }


                    // Any response counts as success: the body is not inspected, the confirmation
                    // toast is shown and the captured position is removed from the adapter.
                    public void onRelieveResponse(String response) {
                        if (!isUiDestroyed()) {
                            ToastUtils.show(BlackListActivity.this, AppContext.getInstance().getString2(R.string.toast_for_has_be_out_black_list));
                            if (adapter != null) {
                                adapter.removeItem(position);
                            }
                        }

                    }
                });

            }
        }
    }


    private void loadBlackList(final boolean isLoadMore) {
        // The session uid selects whose list is fetched; the reply goes to blackListCallback
        // wrapped together with this activity.
        UserApi.getBlackList(UserSession.getInstance().getUid(), ActivityCallbackWrapper.wrap(this, blackListCallback));


    }

    /**
     * Kept as a field so the same handler instance serves each load; it parses the reply and fills
     * the adapter.
     */
    private StringCallback blackListCallback = new StringCallback() {

        @Override
        public void onResponse(String response) {
            parseBlackList(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            if (!isUiDestroyed()) {
                ToastUtils.show(BlackListActivity.this, String.valueOf(e));
            }
        }

        // Expects a JSON array of user objects, and each element's text is handed to Gson to build
        // one BlackBean. Example: a two-element array yields a two-item list that replaces the
        // adapter data. An empty array leaves the current rows in place, and malformed JSON is
        // only printed, so the list also stays as it was.
        public void parseBlackList(String response) {
            if (response != null && !isUiDestroyed()) {
                Logger.info(response);
                try {
                    JSONArray array = new JSONArray(response);
                    int length = array.length();
                    if (length > 0) {
                        Gson gson = new Gson();
                        List<BlackBean> list = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            BlackBean bean = gson.fromJson(array.getString(i), BlackBean.class);
                            list.add(bean);
                        }
                        if (adapter != null) {
                            adapter.setData(list);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    };

    @Override
    public String getPageName() {
        return "BlackListActivity";
    }
}
