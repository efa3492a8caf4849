/*
 * Adapts Retrofit's Callback to the IHttpCallback methods: both Retrofit entry points are final
 * and pass fresh, empty HttpResponse objects on. A response of any status goes to onSuccess with
 * its body, which Retrofit leaves null for non-2xx codes.
 */
package com.bridavia.rebo.remote.http.callback;

import httpdata.HttpExtras;
import httpdata.HttpResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 基础回调，主请求回调继承该类，封装请求调用后回调的执行结果
 */
public abstract class BaseCallback<T> implements IHttpCallback<T>, Callback<T> {

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        HttpResponse<T> httpResponse = new HttpResponse();
        HttpExtras<T> extras = new HttpExtras();
        onSuccess(response.body(), httpResponse, extras);
    }

    @Override
    public final void onFailure(Call<T> call, Throwable throwable) {
        HttpResponse<T> httpResponse = new HttpResponse<>();
        onFailure(httpResponse, throwable);
    }

    @Override
    public void release(){
    }
}
