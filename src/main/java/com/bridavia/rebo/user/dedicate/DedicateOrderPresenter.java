/*
 * Fetches a user's coin record for the order screen and hands the parsed OrderBean records to the
 * DedicateOrderUI. loadOrders cancels any pending request and issues UserApi.getCoinRecord with a
 * callback wrapped for the activity. On a response, it parses the "list" array and appends the
 * records through addOrders. The pending call is kept in mCall so that onDestroyView can cancel
 * it.
 */
package com.bridavia.rebo.user.dedicate;

import android.os.Bundle;

import api.ActivityCallbackWrapper;
import api.UserApi;

import analytics.UmengManager;

import com.bridavia.rebo.app.mvp.BasePresenter;
import com.bridavia.rebo.bean.OrderBean;
import com.bridavia.rebo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class DedicateOrderPresenter extends BasePresenter<DedicateOrderUI> {

    private List<OrderBean> mOrders;
    private RequestCall mCall;

    public DedicateOrderPresenter() {
        mOrders = new ArrayList<>();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onDestroyView() {
        if (mCall != null) mCall.cancel();
        super.onDestroyView();
    }

    public static DedicateOrderPresenter newInstance(){
        return new DedicateOrderPresenter();
    }
    /**
     * 加载数据
     */
    public void loadOrders(int uid) {
        // Cancelling first stops an older request from appending its rows after a newer one has
        // started.
        if (mCall != null) mCall.cancel();
        mOrders.clear();
        mCall = UserApi.getCoinRecord(uid, ActivityCallbackWrapper.wrap(getActivity(), new StringCallback() {
            @Override public void onError(Call call, Exception e) {

            }

            @Override public void onResponse(String response) {
                // When isUnavailable() reports true the response is dropped, so no rows reach the
                // UI in that state.
                if (isUnavailable()){
                    return;
                }

                handleResponse(response);
            }

            public void handleResponse(String response) {
                if (response != null) {
                    getUi().addOrders(parseOrders(response));
                }
            }
        }));
    }


    /**
     * Entries are parsed one by one into tempOrders; any exception is reported, and the records
     * parsed so far are returned. For example, if the third of five entries fails, two records
     * come back, and a missing "list" key gives an empty list.
     */
    private List<OrderBean> parseOrders(String json) {
        List<OrderBean> tempOrders = new ArrayList<>();
        try {
            JSONObject jobject = new JSONObject(json);
            JSONArray jroomRecords = jobject.getJSONArray("list");
            for (int i = 0; i < jroomRecords.length(); i++) {
                OrderBean orderBean = JsonUtils.parseJson(jroomRecords.getString(i), OrderBean.class);
                tempOrders.add(orderBean);
            }
        } catch (Exception e) {
            UmengManager.getInstance().reportException("exception bu not crash", e);
            e.printStackTrace();
        }
        return tempOrders;
    }

}
