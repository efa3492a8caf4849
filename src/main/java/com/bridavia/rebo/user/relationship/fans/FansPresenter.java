/*
 * Loads the fans of a user through FansService (User.getFans) and hands them to the IFansUI. The
 * reply goes through a ProxyCallback bound to the activity, so nothing reaches a closed screen.
 */
package com.bridavia.rebo.user.relationship.fans;

import com.bridavia.rebo.app.mvp.BasePresenter;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.bean.base.ResponseArray;
import com.bridavia.rebo.remote.http.callback.BaseCallback;
import com.bridavia.rebo.remote.http.callback.ProxyCallback;
import com.bridavia.rebo.remote.http.service.FansService;

import httpdata.HttpExtras;
import httpdata.HttpResponse;
import network.HttpClient;

public class FansPresenter extends BasePresenter<IFansUI> {

    /**
     * @param ucuid the user whose fans are listed
     * @param uid   the signed-in user
     */
    public void loadFans(String ucuid, String uid) {
        HttpClient.getInstance().create(FansService.class).getFans(uid, ucuid)
                .enqueue(new ProxyCallback<>(getActivity(), new BaseCallback<ResponseArray<UserBean>>() {
                    @Override
                    public void onFailure(HttpResponse<ResponseArray<UserBean>> response, Throwable throwable) {
                        if (!isUnavailable()) {
                            getUi().stopRefreshing();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseArray<UserBean> data, HttpResponse<ResponseArray<UserBean>> response,
                            HttpExtras<ResponseArray<UserBean>> extras) {
                        if (isUnavailable()) {
                            return;
                        }
                        getUi().stopRefreshing();
                        // A failed or empty reply shows the empty view through showFans.
                        getUi().showFans(data == null || data.getData() == null ? null : data.getData().getInfo());
                    }
                }));
    }
}
