/*
 * Loads the current user's exchange records as soon as the presenter is created and hands them to
 * the UI's adapter. requestHistory cancels any call still held in `call` before starting a new
 * one, and onDestroyView cancels it too, so at most one request is tracked. The callback is
 * wrapped with the activity before it is sent. The response is read as a JSON array, each element
 * is parsed into an ExchangeHistoryBean, and the resulting list replaces the adapter's data.
 */
package com.bridavia.rebo.user.hotbean;

import android.os.Bundle;

import analytics.UmengManager;
import log.Logger;
import api.ActivityCallbackWrapper;
import api.UserApi;
import session.UserSession;

import com.bridavia.rebo.app.mvp.BasePresenter;
import com.bridavia.rebo.bean.ExchangeHistoryBean;
import com.bridavia.rebo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;

public class ExchangeHistoryPresenter extends BasePresenter<IHotBeanExchangeHistoryUI>{
    /**
     * Latest request, kept so it can be cancelled; null until the first requestHistory.
     */
    private RequestCall call=null;
    public static ExchangeHistoryPresenter newInstance(){
        return  new ExchangeHistoryPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestHistory();

    }

    public void requestHistory() {
        if (call!=null){
            call.cancel();
        }
        call= UserApi.getExchangeRecord(UserSession.getInstance().getUid(), ActivityCallbackWrapper.wrap(getActivity(),callback));
    }

    @Override
    public void onDestroyView() {
        // Cancelled before super so a pending response is not delivered while the view is being
        // torn down.
        if (call!=null){
            call.cancel();
        }
        super.onDestroyView();

    }

    /**
     * onError is empty, so a failed request leaves the list as it was and shows no message.
     */
    StringCallback callback=new StringCallback() {
        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResponse(String response) {
            // Drops responses that arrive after the presenter's UI is no longer available.
            if (isUnavailable()) {
                return;
            }
            if (response != null) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // An empty array skips the update, so existing rows are not cleared.
                    if (jsonArray.length() > 0) {
                        List<ExchangeHistoryBean> list = new ArrayList<ExchangeHistoryBean>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ExchangeHistoryBean bean = JsonUtils.parseJson(jsonArray.getJSONObject(i).toString(),
                                    ExchangeHistoryBean.class);
                            list.add(bean);
                        }
                        // getAdapter returns null when the list view is not bound, so the update
                        // is skipped then.
                        if (getUi().getAdapter() != null) {
                            getUi().getAdapter().setData(list);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or cast failure is reported and logged, and the list keeps its
                    // previous contents.
                    UmengManager.getInstance().reportException("exception bu not crash",e);
                    e.printStackTrace();
                    Logger.error(e.getMessage());
                }
            }
        }

        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }
    };
}
