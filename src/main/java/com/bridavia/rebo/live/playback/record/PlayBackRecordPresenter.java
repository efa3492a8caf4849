/*
 * Loads and deletes a user's playback records over HTTP and feeds the results to the view. A load
 * replaces the view's whole list with the records parsed from a JSON array reply. A delete is sent
 * with the logged-in user's id and token and removes one row by position once a non-null reply
 * arrives. The pending requests are kept in two fields, so a new load or a delete can cancel a
 * load in flight, and destroying the view cancels both.
 */
package com.bridavia.rebo.live.playback.record;

import android.os.Bundle;

import api.ActivityCallbackWrapper;
import api.UserApi;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.mvp.BasePresenter;
import com.bridavia.rebo.bean.PlayBackRecordBean;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;

import session.UserSession;

public class PlayBackRecordPresenter extends BasePresenter<IPlayBackRecordUI> {
    private RequestCall listCall;
    private RequestCall deleteCall;

    public static PlayBackRecordPresenter newInstance() {
        return new PlayBackRecordPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Pending requests are cancelled here so their callbacks do not reach a view that is going
     * away.
     */
    @Override
    public void onDestroyView() {
        if (listCall != null) {
            listCall.cancel();
            listCall.cancel();
        }

        if (deleteCall != null) {
            deleteCall.cancel();
            deleteCall = null;
        }

        super.onDestroyView();
    }

    public void loadRecords(int userId) {
        // Cancelling the previous load keeps an older reply from landing after a newer one and
        // replacing its records.
        if (listCall != null) {
            listCall.cancel();
        }

        listCall = UserApi.queryPlaybackRecord(userId, ActivityCallbackWrapper.wrap(getActivity(), new StringCallback() {
            // Failures are ignored, so the list keeps what it showed before.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String s) {
                if(isUnavailable()) {
                    return;
                }

                // Clearing first makes each load replace the list instead of appending to it.
                getUi().clearRecords();
                getUi().addRecords(parseRecords(s));
            }
        }));
    }

    /**
     * Each array element is parsed as one record; on any exception parsing stops and the records
     * read so far are returned, so a reply that is not a JSON array gives an empty list.
     */
    private List<PlayBackRecordBean> parseRecords(String s) {
        List<PlayBackRecordBean> ret = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(s);
            for(int i=0; i<jsonArray.length(); i++) {
                ret.add(JsonUtils.parseJson(jsonArray.getString(i), PlayBackRecordBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public void deleteRecord(final int position, final String recordId) {
        // Cancelling a pending load keeps a reload from replacing the list while the delete is in
        // flight, so position still points at the record being deleted when the reply comes.
        if (listCall != null) {
            listCall.cancel();
        }

        deleteCall = UserApi.delPlaybackRecord(UserSession.getInstance().getUid(), recordId, UserSession.getInstance().getToken(),
                ActivityCallbackWrapper.wrap(getActivity(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String s) {
                        if(isUnavailable()) {
                            return;
                        }

                        // Any non-null reply counts as success; its content is not inspected.
                        if(s != null) {
                            ToastUtils.show(getActivity(), getActivity().getString(R.string.del_success));
                            getUi().removeRecord(position);
                        }
                    }
                }));
    }
}
