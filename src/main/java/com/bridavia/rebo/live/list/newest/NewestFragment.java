/*
 * Shows the newest users in a three-column grid with pull-to-refresh and an empty-state layout.
 * initData creates the adapter and starts a request, and onRefresh repeats the request. The string
 * callback clears userList, parses the JSON array into UserBean items and switches between the
 * grid and the empty layout through updateContentVisibility. userList is shared by the adapter,
 * the item click handler and the callback. A touch listener and a scroll listener work together to
 * show a "no more" toast once per gesture when the user drags upward after the last row is fully
 * on screen.
 */
package com.bridavia.rebo.live.list.newest;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ActivityCallbackWrapper;
import api.UserApi;

import analytics.AnalyticsEvents;

import image.ImageLoader;

import butterknife.ButterKnife;
import butterknife.InjectView;

import log.Logger;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseFragment;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.JsonUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.widget.LoadUrlImageView;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * **************************************************
 *
 * 最新Fragment
 *
 * **************************************************
 */

public class NewestFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Also returned by getPageName as this page's name.
     */
    private static final String TAG = "NewestFragment";
    @InjectView(R.id.gv_newest)
    GridView mNewestLiveView;
    @InjectView(R.id.news_refreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @InjectView(R.id.ll_new_default_layout)
    RelativeLayout mNewDefaultLayout;
    private NewestAdapter adapter;
    private RequestCall requestCall;
    /**
     * Backing list for the adapter and the click handler; onResponse refills it in place, so both
     * read the latest contents by position.
     */
    List<UserBean> userList = new ArrayList<UserBean>();
    /**
     * One third of the display width, recomputed on each content update; a 1080 px wide display
     * gives 360 px columns.
     */
    private int columnWidth;
    /**
     * Raw screen y of the latest ACTION_MOVE; touchY minus touchDownY is the drag distance,
     * negative when the finger moves up.
     */
    private int touchY;
    private int touchDownY;
    /**
     * Set only by the scroll listener, and only while the grid holds more than PREFETCH_THRESHOLD
     * items.
     */
    private boolean isLastItemVisible;
    //item数超过此值时才判断是否已滚动到底部
    private static final int PREFETCH_THRESHOLD = 9;
    /**
     * Limits the "no more" toast to one per gesture; cleared when the toast shows, set again on
     * ACTION_UP.
     */
    private boolean toastEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newest, container, false);
        // Must run before initView, which dereferences the injected views.
        ButterKnife.inject(this, view);
        initView();
        return view;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void initData() {
        // initData can run more than once through onUserVisibleChanged; each new adapter reads the
        // same userList, so no loaded data is lost.
        adapter = new NewestAdapter();
        requestData();
    }

    private void requestData() {
        // Cancelling the pending call lets only the newest request deliver a response; requestCall
        // is kept so onDestroy and the next request can cancel it.
        if (requestCall != null) {
            requestCall.cancel();
            requestCall = null;
        }
        requestCall = UserApi.getNew(ActivityCallbackWrapper.wrap(this, callback));
    }

    /**
     * Both arguments are View visibility constants such as View.GONE or View.VISIBLE, one for the
     * empty layout and one for the grid.
     */
    private void updateContentVisibility(int defaultLayoutVisible, int gridViewVisible) {
        mNewDefaultLayout.setVisibility(defaultLayoutVisible);
        mNewestLiveView.setVisibility(gridViewVisible);

        // getActivity() is null once the fragment is detached; the width step is skipped then, and
        // the grid keeps its previous column width.
        if(getActivity() != null){
            columnWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth()/3;
            mNewestLiveView.setColumnWidth(columnWidth);
            mNewestLiveView.setAdapter(new NewestAdapter());
        }

        // When the layout does not report refreshing, the fragment's own adapter is installed on
        // the grid.
        if (mSwipeRefreshLayout.isRefreshing()) {
            adapter.notifyDataSetChanged();
        } else {
            mNewestLiveView.setAdapter(adapter);
        }
    }

    public void initView() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.actionbarbackground));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mNewestLiveView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The click position indexes userList directly because the adapter serves that
                // list in the same order.
                UserBean user = userList.get(position);
                Bundle newExtras = new Bundle();
                // The player screen receives the whole UserBean as a Serializable under the key
                // "USER_INFO".
                newExtras.putSerializable("USER_INFO", user);
                UserNavigator.openVideoPlayer(getActivity(), newExtras);
                AnalyticsEvents.onEvent("HomePage_ListPic");
            }
        });

        mNewestLiveView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // DOWN records the start y and MOVE the current y; the check below runs for
                    // every event, including DOWN and UP.
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        toastEnabled = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchY = (int) event.getRawY();
                        break;
                    default:
                        break;
                }

                // Fires on an upward drag longer than the edge slop while the last item is fully
                // visible. Example: down at 800 and move to 780 gives -20, which passes when 20
                // exceeds the slop.
                if ((touchY - touchDownY) < 0 && Math.abs(touchY - touchDownY) > ViewConfiguration.getEdgeSlop()
                        && isLastItemVisible) {
                    if (toastEnabled) {
                        toastEnabled = false;
                        ToastUtils.show(getActivity(), getString(R.string.has_no_more));
                    }
                }

                // Returning false leaves the event to the grid, so scrolling and item clicks still
                // work.
                return false;
            }
        });

        mNewestLiveView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only lists with at least 10 items are checked; with fewer, isLastItemVisible
                // keeps whatever value it last had.
                if (totalItemCount > PREFETCH_THRESHOLD) {
                    //得到最后一个可见 item 的字面位置
                    int lastVisibleItem = view.getLastVisiblePosition();
                    // True when the last visible position is the last or the second-to-last item.
                    // With 12 items, positions 10 and 11 qualify.
                    if (lastVisibleItem >= totalItemCount - 1 - 1) {
                        // 最后一个可见的 item 相对于 listView 的位置
                        int visiblePosition = Math.min(lastVisibleItem - view.getFirstVisiblePosition(),
                                view.getChildCount() - 1);
                        View lastView = view.getChildAt(visiblePosition);
                        if (lastView != null) {
                            // Fully visible means the child's bottom edge does not pass the grid's
                            // bottom coordinate.
                            isLastItemVisible = lastView.getBottom() <= view.getBottom();
                        }
                    } else {
                        isLastItemVisible = false;
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        // Loads only when the page becomes visible with nothing loaded yet, so returning to a
        // filled page does not fetch again.
        if (isVisibleToUser) {
            if (adapter == null || adapter.getCount() == 0) {
                initData();
            }
        }
        super.onUserVisibleChanged(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        // Cancels the pending request so its callback does not run after the fragment is
        // destroyed.
        if (requestCall != null) {
            requestCall.cancel();
            requestCall = null;
        }
        super.onDestroy();
    }

    /**
     * Reads userList directly and uses the position as the item id, so it reflects whatever the
     * callback last put in the list.
     */
    class NewestAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row inflates the layout once and caches its child views in the tag; a recycled
            // row reuses that cached holder.
            if (convertView == null) {
                convertView = AppContext.getInstance().getLayoutInflater()
                        .inflate(R.layout.item_newest_user, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nameText = (TextView) convertView
                        .findViewById(R.id.New_name);
                viewHolder.avatarView = (LoadUrlImageView) convertView
                        .findViewById(R.id.iv_newest_item_user);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            UserBean userBean = userList.get(position);
            // The placeholder drawable is shown until the avatar at the bean's URL has loaded.
            ImageLoader.getInstance().loadImage(viewHolder.avatarView,
                    userBean.getAvatar(), R.drawable.avater_load_icon);
            viewHolder.nameText.setText(userBean.getUser_nicename());
            return convertView;
        }

        class ViewHolder {
            public TextView nameText;
            public LoadUrlImageView avatarView;
        }

    }

    StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e) {
            // On error the list and the layouts stay as they were; only the spinner stops.
            if (!isUiDestroyed() && mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onResponse(String response) {
            // Views are touched only while the UI is alive and injected; otherwise the response is
            // dropped.
            if (!isUiDestroyed() && mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
                // The list is cleared before parsing. On a JSONException it stays empty and the
                // empty-state layout is shown.
                userList.clear();
                Logger.log(response);
                if (response != null) {
                    try {
                        // The response must be a JSON array, and each element's string form is
                        // parsed into one UserBean by JsonUtils.
                        JSONArray jsonObject = new JSONArray(response);
                        // A valid but empty array shows the empty layout instead of the grid.
                        if (jsonObject != null && jsonObject.length() > 0) {
                            for (int index = 0; index < jsonObject.length(); index++) {
                                // If parsing fails on a later element, the catch clears any users
                                // already added.
                                userList.add(JsonUtils.parseJson(jsonObject.getString(index), UserBean.class));
                            }
                            updateContentVisibility(View.GONE, View.VISIBLE);
                        } else {
                            updateContentVisibility(View.VISIBLE, View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        userList.clear();
                        updateContentVisibility(View.VISIBLE, View.GONE);
                    }
                } else {
                    // A null response also shows the empty layout; the list was already cleared
                    // above.
                    updateContentVisibility(View.VISIBLE, View.GONE);
                }
            }
        }
    };
}
