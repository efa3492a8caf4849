// Stand-in for the OkHttpUtils library (com.zhy.http.okhttp): a callback that receives the reply body as text.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback {

    public void onResponse(String response) {
        onResponse((Object) response);
    }

    @Override
    public void onResponse(Object response) {
    }

    @Override
    public Object parseResponse(Response response) throws IOException {
        return response.body().string();
    }

    @Override
    public void deliverResponse(Object result) {
        onResponse((String) result);
    }
}
