/*
 * Sits between an HTTP result and a caller's BaseCallback when the request belongs to an activity.
 * Each result first checks the activity, and once its UI is destroyed the result is dropped.
 * Otherwise, failures add a toast when the network is down. Successes unwrap ResponseArray or
 * ResponseObject, toast server messages and catch an expired login before forwarding.
 * CallbackOptions gates each toast and the forwarding of a null body, and a null options object
 * turns every gate on. release clears the activity and delegate, so a call after release finds no
 * delegate.
 */
package com.bridavia.rebo.remote.http.callback;

import com.bridavia.rebo.utils.StringUtils;

import httpdata.HttpExtras;
import httpdata.HttpResponse;

import com.bridavia.library.utils.network.NetworkUtils;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.base.BaseData;
import com.bridavia.rebo.bean.base.ResponseArray;
import com.bridavia.rebo.bean.base.ResponseObject;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.UserNavigator;

/**
 * Activity相关的基础回调
 */
class ActivityCallback<T> extends BaseCallback<T> {
    private BaseActivity activity;
    private BaseCallback<T> delegate;
    /**
     * May be null; each read below treats null as all flags on, while CallbackOptions.create()
     * leaves every flag off.
     */
    private CallbackOptions options;

    ActivityCallback(BaseActivity activity, BaseCallback<T> delegate, CallbackOptions options){
        this.activity = activity;
        this.delegate = delegate;
        this.options = options;
    }

    @Override
    public void onFailure(HttpResponse<T> response, Throwable throwable) {
        // A null activity does not stop delivery; only a destroyed one does.
        if (activity != null && activity.isUiDestroyed()) {
            release();
            return;
        }

        /*
         * 交由代理处理
         */
        if(delegate!=null){
            /*
             * 网络未连接，弹出提示
             */
            boolean isNetworkConnected = NetworkUtils.isConnected(AppContext.getInstance().getContext());
            // The offline toast is shown alongside the delegate's failure callback, not instead of
            // it.
            if (!isNetworkConnected && (options==null || options.getNetworkToast())) {
                ToastUtils.showMessage(activity, R.string.network_disconnected);
            }
            delegate.onFailure(response, throwable);
        }

        release();
    }

    @Override
    public void onSuccess(T data, HttpResponse<T> response, HttpExtras<T> extras) {
        if (activity != null && activity.isUiDestroyed()) {
            release();
            return;
        }

        /*
         * 交由代理处理
         */
        if(delegate!=null){
            // Example: null options give forwardNull and errorToast true;
            // CallbackOptions.create().setErrorToast(true) gives errorToast true but forwardNull
            // false, so a null body reaches no one.
            boolean forwardNull = options==null?true:options.getForwardNull();
            boolean errorToast = options==null?true:options.getErrorToast();

            if(data==null){
                /**
                 * 响应数据为空
                 */
                if(forwardNull){
                    delegate.onSuccess(null, response, extras);
                }
            }else{
                /*
                 * 非指定错误，统一弹出错误提示
                 */
                if(data instanceof ResponseArray){
                    ResponseArray respData = (ResponseArray)data;
                    // Only a failed wrapper with a non-empty message toasts here; the inner
                    // BaseData gets its own check in handleData.
                    if (!respData.isSuccess() && errorToast && !StringUtils.isEmpty(respData.getMsg())) {
                        ToastUtils.show(activity, respData.getMsg());
                    }

                    // An expired token ends here: the delegate never sees this result, and the
                    // method returns before release.
                    if(handleData(errorToast, respData.getData())){
                        return;
                    }
                }else if(data instanceof ResponseObject){
                    ResponseObject respData = (ResponseObject)data;
                    if (!respData.isSuccess() && errorToast && !StringUtils.isEmpty(respData.getMsg())) {
                        ToastUtils.show(activity, respData.getMsg());
                    }

                    if(handleData(errorToast, respData.getData())){
                        return;
                    }
                }

                delegate.onSuccess(data, response, extras);
            }
        }

        release();
    }

    /**
     * Returns true only when non-null inner data reports an expired token, after opening the login
     * screen. Otherwise it may toast a success message under the same errorToast flag used for
     * errors, and returns false.
     */
    private boolean handleData(boolean errorToast, BaseData respData){
        /*
         * 登录令牌过期
         */
        if (respData != null) {
            if(respData.isTokenTimeout()){
                UserNavigator.openLiveLoginSelect(activity);
                return true;
            }

            /*
             * 成功消息提示
             */
            if (respData.isSuccess() && errorToast && !StringUtils.isEmpty(respData.getMsg())) {
                ToastUtils.show(activity, respData.getMsg());
            }
        }
        return false;
    }

    @Override
    public void release(){
        activity = null;
        delegate = null;
    }
}
