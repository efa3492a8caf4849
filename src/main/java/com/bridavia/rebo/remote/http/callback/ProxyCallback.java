/*
 * Public entry point that wraps a caller's callback in ActivityCallback or FragmentCallback,
 * chosen by which host the constructor receives. Constructors without options turn on every toast
 * and null forwarding. Those with options pass them through unchanged, null included. Each result
 * is forwarded once and then release cascades to the wrapper, so a later call finds no delegate
 * and does nothing.
 */
package com.bridavia.rebo.remote.http.callback;

import httpdata.HttpExtras;
import httpdata.HttpResponse;

import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.app.BaseFragment;

/**
 * 代理固定的回调，统一处理特定功能
 */
public final class ProxyCallback<T> extends BaseCallback<T> {


    /**
     * 代理的回调
     */
    private BaseCallback<T> delegate;

    public ProxyCallback(BaseActivity activity, BaseCallback<T> delegate){
        /*
         * 默认所有提示可用
         */
        CallbackOptions options = CallbackOptions.create()
                .setErrorToast(true)
                .setNetworkToast(true)
                .setForwardNull(true);

        this.delegate = new ActivityCallback<>(activity, delegate, options);
    }

    public ProxyCallback(BaseFragment fragment, BaseCallback<T> delegate){
        /*
         * 默认所有提示可用
         */
        CallbackOptions options = CallbackOptions.create()
                .setErrorToast(true)
                .setNetworkToast(true)
                .setForwardNull(true);

        this.delegate = new FragmentCallback<>(fragment, delegate, options);
    }

    public ProxyCallback(BaseActivity activity, BaseCallback<T> delegate, CallbackOptions callbackOptions){
        this.delegate = new ActivityCallback<>(activity, delegate, callbackOptions);
    }

    public ProxyCallback(BaseFragment fragment, BaseCallback<T> delegate, CallbackOptions callbackOptions){
        this.delegate = new FragmentCallback<>(fragment, delegate, callbackOptions);
    }

    @Override
    public void onFailure(HttpResponse<T> response, Throwable throwable) {
        if(delegate!=null){
            delegate.onFailure(response, throwable);
        }
        // Releasing here also clears the wrapper after its early return on an expired token, which
        // skips its own release.
        release();
    }

    @Override
    public void onSuccess(T data, HttpResponse<T> response, HttpExtras<T> extras) {
        if(delegate!=null){
            delegate.onSuccess(data, response, extras);
        }
        release();
    }

    @Override
    public void release(){
        // The null check lets release run more than once.
        if(delegate!=null){
            delegate.release();
        }
        delegate = null;
    }
}
