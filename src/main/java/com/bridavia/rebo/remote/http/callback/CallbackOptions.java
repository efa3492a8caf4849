/*
 * Holds three flags read by ActivityCallback and FragmentCallback: the offline toast, server
 * message toasts, and forwarding of a null body. All start false, and each setter returns this so
 * calls chain, e.g. CallbackOptions.create().setErrorToast(true).setForwardNull(true).
 */
package com.bridavia.rebo.remote.http.callback;

/**
 * Http回调的可选项
 */
public class CallbackOptions {
    /**
     * 是否显示网络提示
     */
    private boolean networkToast = false;

    /**
     * 是否显示错误提示
     */
    private boolean errorToast = false;

    /**
     * 是否返回空数据的回调
     */
    private boolean forwardNull = false;

    /**
     * A fresh instance has every flag off, the opposite of passing null options to a callback.
     */
    public static CallbackOptions create(){
        return new CallbackOptions();
    }

    public boolean getNetworkToast() {
        return networkToast;
    }

    public CallbackOptions setNetworkToast(boolean networkToast) {
        this.networkToast = networkToast;
        return this;
    }

    public boolean getErrorToast() {
        return errorToast;
    }

    public CallbackOptions setErrorToast(boolean errorToast) {
        this.errorToast = errorToast;
        return this;
    }

    public boolean getForwardNull() {
        return forwardNull;
    }

    public CallbackOptions setForwardNull(boolean forwardNull) {
        this.forwardNull = forwardNull;
        return this;
    }
}
