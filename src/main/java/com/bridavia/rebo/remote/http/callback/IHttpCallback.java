package com.bridavia.rebo.remote.http.callback;

import httpdata.HttpExtras;
import httpdata.HttpResponse;

/**
 * Result contract for one HTTP call; implementations in this package deliver at most one of
 * onFailure or onSuccess, then release.
 */
interface IHttpCallback<T> {
    /**
     * 调用失败
     *
     * @param response
     * @param throwable
     */
    void onFailure(HttpResponse<T> response, Throwable throwable);

    /**
     * 调用成功
     *
     * @param data
     * @param response
     * @param extras
     */
    void onSuccess(T data, HttpResponse<T> response, HttpExtras<T> extras);

    /**
     * 释放回调对象
     */
    void release();
}
