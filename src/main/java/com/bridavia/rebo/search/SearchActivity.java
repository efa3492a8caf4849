/*
 * Searches users by the typed key and lists the results page by page. Every text change resets
 * paging to page 1 and starts a request. Stopping a scroll at the end of the list, while more
 * pages may exist, requests the next page. Each reply is appended to searchResults and shown
 * through SearchAdapter. The page number, the hasMore flag and the accumulated list are shared by
 * these paths and reset together in the text watcher. Replies for a destroyed screen or an
 * outdated key are dropped, and an empty result shows an empty view that is inflated on first use.
 */
package com.bridavia.rebo.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import analytics.AnalyticsEvents;

import api.ActivityCallbackWrapper;
import api.UserApi;

import log.Logger;

import tracking.AnalyticsManager;

import session.UserSession;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.SearchBean;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.utils.StringUtils;
import com.bridavia.rebo.utils.JsonUtils;
import com.bridavia.rebo.utils.KeyboardUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity {
    /**
     * Rows asked for per request; a reply with fewer rows ends paging.
     */
    private static final int PAGE_SIZE = 10;
    @InjectView(R.id.et_search_input)
    EditText mSearchKey;

    @InjectView(R.id.ll_serach_nothing)
    ViewStub ll_serach_nothing;

    @InjectView(R.id.iv_delete)
    ImageView iv_delete;

    @InjectView(R.id.lv_search)
    ListView mLvSearch;

    SearchAdapter adapter;
    private View emptyView;
    /**
     * True when the last adapter row is on screen; updated on every scroll and read when scrolling
     * stops.
     */
    private boolean atBottom;

    private ArrayList<SearchBean> searchResults = new ArrayList<>();
    /**
     * Page of the next request; the text watcher sets it to 1 before starting a search for a new
     * key.
     */
    int page = 0;
    /**
     * Cleared by a short, empty or null page and set again on each text change.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public String getPageName() {
        return SearchActivity.class.getSimpleName();
    }

    @Override
    public void initView() {
        mLvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    SearchBean searchBean = adapter.getItem(position);
                    if (searchBean != null) {
                        // The uid is parsed as a decimal int, so a non-numeric uid throws here.
                        UserNavigator.openHomePage(SearchActivity.this, Integer.parseInt(searchBean.getUid()));
                    }
                }
                AnalyticsEvents.onEvent("Search_List");
            }
        });

        initSearchKey();

        iv_delete.setVisibility(View.GONE);
    }

    private void initSearchKey() {
        // The keyboard shows a search action, but requests come only from text changes and
        // scrolling.
        mSearchKey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchKey.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 消费回车键抬起事件
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // Returning true consumes ENTER key-up; key-down returns false and passes on.
                    return true;
                }
                return false;
            }
        });
        mSearchKey.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
        adapter = new SearchAdapter(null, SearchActivity.this);
        mLvSearch.setAdapter(adapter);

        mLvSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Logger.log("scrollState", "onScrollStateChanged() called with: " + "view = [" + view + "], scrollState = [" + scrollState + "]");
                // Example: first visible 10, visible count 10 and total 20 make atBottom true, and
                // a stop there with hasMore requests page+1. page is raised even when search then
                // returns early on an empty key.
                if (atBottom && scrollState == SCROLL_STATE_IDLE && hasMore) {
                    page++;
                    search();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                atBottom = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });

    }

    @Override
    @OnClick({R.id.tv_cancel_btn, R.id.iv_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_btn:
                KeyboardUtils.hideKeyboard(this);
                close();

                break;
            case R.id.iv_delete:
                // Clearing only non-empty text avoids a needless watcher pass; clearing fires the
                // watcher, which empties the list.
                if (mSearchKey.getText().length() > 0) {
                    mSearchKey.setText("");
                }
                break;
        }

    }

    private void search() {
        // The event is logged before the empty-key check, so it also counts calls that send
        // nothing.
        AnalyticsEvents.onEvent("Search_SearchBtn");
        String keys = mSearchKey.getText().toString().trim();
        if (StringUtils.isEmpty(keys))
            return;
        AnalyticsManager.getInstance().recordSearchKey(keys);
        showLoading();
        // page and PAGE_SIZE are read when the call is made, so later changes to page do not
        // affect this request.
        UserApi.searchPaged(keys, ActivityCallbackWrapper.wrap(this, new StringCallback() {

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // Errors only hide loading; the paging state and the shown rows stay as they were.
                hideLoading();
            }

            public void handleResponse(String response) {
                // Replies for a destroyed screen change nothing, not even the loading state.
                if (isUiDestroyed())
                    return;
                hideLoading();
                // So is one for a key that has changed since; its rows would mix with the new ones.
                if (!keys.equals(mSearchKey.getText().toString().trim()))
                    return;
                if (response != null) {
                    // Any non-null reply hides the empty view first; it reappears below only if
                    // the list is still empty.
                    hideEmptyView();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        ArrayList<SearchBean> newResults = new ArrayList<>();
                        // An empty page ends paging; the empty view appears only when nothing is
                        // listed.
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            hasMore = false;
                            if (adapter == null || adapter.getCount() == 0)
                                showEmptyView();
                            return;
                        }
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            // Each array element is read as a string and parsed on its own into a
                            // SearchBean.
                            SearchBean bean = JsonUtils.parseJson(jsonArray.getString(i), SearchBean.class);
                            newResults.add(bean);
                        }
                        if (searchResults != null) {
                            // Pages accumulate here; a new search clears them with the adapter.
                            searchResults.addAll(newResults);
                        }
                        // Example: a page of 7 rows sets hasMore false. A page of exactly 10
                        // leaves it true, and if the next page is empty, the empty-page branch
                        // above ends paging.
                        if (length < PAGE_SIZE) {
                            hasMore = false;
                        }
                        // The whole accumulated list is handed over, not just the new page.
                        showResults(searchResults);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON keeps the existing rows and shows the empty view only if
                        // there are none.
                        if (adapter == null || adapter.getCount() == 0)
                            showEmptyView();
                    }

                } else {
                    hasMore = false;
                    if (adapter == null || adapter.getCount() == 0)
                        showEmptyView();
                }

            }
        }), UserSession.getInstance().getUid(), page, PAGE_SIZE);

    }

    private void showResults(ArrayList<SearchBean> results) {
        if (adapter != null && results != null) {
            adapter.setData(results);
        }
        AnalyticsEvents.onEvent("Search_Result");
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // A ViewStub inflates once, so the inflated view is kept and only its visibility
            // changes afterwards.
            emptyView = ll_serach_nothing.inflate();
        }
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

    }


    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            iv_delete.setVisibility(StringUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            // Paging restarts for the new key: hasMore is turned back on, rows and accumulated
            // results are cleared, page is set to 1, and a search runs. An empty key leaves the
            // list cleared because search returns early.
            hasMore = true;
            if (adapter != null) {
                adapter.clear();
            }
            searchResults.clear();
            page = 1;
            search();
        }
    };

    @Override
    public void onDestroy() {
        if (mSearchKey != null) {
            // Detaching the watcher first means no later text change reaches it.
            mSearchKey.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
        super.onDestroy();
    }
}
