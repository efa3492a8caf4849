/*
 * Loads the accounts another user follows through OtherAttentionService (User.GetOtherAttention)
 * and hands them to the IOtherAttentionUI. The reply goes through a ProxyCallback bound to the
 * activity, so nothing reaches a closed screen.
 */
package com.bridavia.rebo.user.relationship.otherattention;

import com.bridavia.rebo.app.mvp.BasePresenter;
import com.bridavia.rebo.bean.base.OtherAttentionBean;
import com.bridavia.rebo.bean.base.ResponseArray;
import com.bridavia.rebo.remote.http.callback.BaseCallback;
import com.bridavia.rebo.remote.http.callback.ProxyCallback;
import com.bridavia.rebo.remote.http.service.OtherAttentionService;

import httpdata.HttpExtras;
import httpdata.HttpResponse;
import network.HttpClient;

public class OtherAttentionPresenter extends BasePresenter<IOtherAttentionUI> {

    /**
     * @param uid   the signed-in user
     * @param ucuid the user whose follows are listed
     */
    public void loadList(String uid, String ucuid) {
        HttpClient.getInstance().create(OtherAttentionService.class).getOtherAttention(uid, ucuid)
                .enqueue(new ProxyCallback<>(getActivity(), new BaseCallback<ResponseArray<OtherAttentionBean>>() {
                    @Override
                    public void onFailure(HttpResponse<ResponseArray<OtherAttentionBean>> response, Throwable throwable) {
                        if (!isUnavailable()) {
                            getUi().stopRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseArray<OtherAttentionBean> data,
                            HttpResponse<ResponseArray<OtherAttentionBean>> response,
                            HttpExtras<ResponseArray<OtherAttentionBean>> extras) {
                        if (isUnavailable()) {
                            return;
                        }
                        getUi().stopRefresh();
                        // A failed or empty reply shows the empty view through showList.
                        getUi().showList(data == null || data.getData() == null ? null : data.getData().getInfo());
                    }
                }));
    }
}
