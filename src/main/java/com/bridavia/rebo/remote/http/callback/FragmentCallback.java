/*
 * Filters results the same way as the activity variant, but keyed to a fragment: a detached
 * fragment, or one with no activity, drops the result. Failures toast when offline and are then
 * forwarded. Successes toast the message of a failed ResponseArray or ResponseObject, stop on an
 * expired token after opening login, toast inner success messages, and then forward. Every toast
 * and the login screen use the fragment's current activity. CallbackOptions gates toasts and null
 * forwarding, null options enable all of them, and release clears the fragment and delegate.
 */
package com.bridavia.rebo.remote.http.callback;

import httpdata.HttpExtras;
import httpdata.HttpResponse;

import com.bridavia.library.utils.network.NetworkUtils;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseFragment;
import com.bridavia.rebo.bean.base.BaseData;
import com.bridavia.rebo.bean.base.ResponseArray;
import com.bridavia.rebo.bean.base.ResponseObject;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.UserNavigator;

import com.bridavia.rebo.utils.StringUtils;

/**
 * Fragment相关的基础回调
 */
class FragmentCallback<T> extends BaseCallback<T> {
    private BaseFragment fragment;
    private BaseCallback<T> delegate;
    /**
     * Null means every flag is treated as true; a created but unset CallbackOptions has them all
     * false.
     */
    private CallbackOptions options;

    FragmentCallback(BaseFragment fragment, BaseCallback<T> delegate, CallbackOptions options){
        this.fragment = fragment;
        this.delegate = delegate;
        this.options = options;
    }

    @Override
    public void onFailure(HttpResponse<T> response, Throwable throwable) {
        // A detached fragment or one without an activity stops delivery here; a null fragment
        // with an active network failure still reaches getActivity on a null reference in the
        // toast below.
        if (fragment != null && (fragment.isDetached() || fragment.getActivity()==null)) {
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
            if (!isNetworkConnected && (options==null || options.getNetworkToast())) {
                // The message is resolved through AppContext and passed as text, where the
                // activity variant passes the resource id.
                ToastUtils.show(fragment.getActivity(), AppContext.getInstance().getString2(R.string.network_disconnected));
            }
            delegate.onFailure(response, throwable);
        }

        release();
    }

    @Override
    public void onSuccess(T data, HttpResponse<T> response, HttpExtras<T> extras) {
        // Stricter than onFailure: a null fragment also drops the result, since every toast below
        // needs getActivity.
        if (fragment == null || fragment.isDetached() || fragment.getActivity()==null) {
            release();
            return;
        }

        /*
         * 交由代理处理
         */
        if(delegate!=null){
            // With null options both flags are true. With forwardNull false and a null body, the
            // delegate hears nothing, though release still runs.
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
                 * 其他错误提示
                 */
                if(data instanceof ResponseArray){
                    ResponseArray respData = (ResponseArray)data;
                    if (!respData.isSuccess() && errorToast && !StringUtils.isEmpty(respData.getMsg())) {
                        ToastUtils.show(fragment.getActivity(), respData.getMsg());
                    }

                    // A true return means an expired token: the delegate is skipped and the method
                    // returns without reaching release.
                    if(handleData(errorToast, respData.getData())){
                        return;
                    }
                }else if(data instanceof ResponseObject){
                    ResponseObject respData = (ResponseObject)data;
                    if (!respData.isSuccess() && errorToast && !StringUtils.isEmpty(respData.getMsg())) {
                        ToastUtils.show(fragment.getActivity(), respData.getMsg());
                    }

                    if(handleData(errorToast, respData.getData())){
                        return;
                    }
                }

                // Reached for any non-null body, including a failed wrapper whose message was just
                // toasted and bodies of other types.
                delegate.onSuccess(data, response, extras);
            }
        }

        release();
    }

    /**
     * Returns true only for an expired token on non-null inner data. Otherwise it may toast a
     * success message, gated by errorToast, and returns false.
     */
    private boolean handleData(boolean errorToast, BaseData respData){
        /*
         * 登录令牌过期
         */
        if (respData != null) {
            if(respData.isTokenTimeout()){
                UserNavigator.openLiveLoginSelect(fragment.getActivity());
                return true;
            }

            /*
             * 成功消息提示
             */
            if (respData.isSuccess() && errorToast && !StringUtils.isEmpty(respData.getMsg())) {
                ToastUtils.show(fragment.getActivity(), respData.getMsg());
            }
        }
        return false;
    }

    @Override
    public void release(){
        fragment = null;
        delegate = null;
    }
}
