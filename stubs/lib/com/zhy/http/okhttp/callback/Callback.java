// Stand-in for the OkHttpUtils library (com.zhy.http.okhttp): the base of the reply callbacks.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback {

    public void onResponse(Object response) {
    }

    public abstract void onError(Call call, Exception e);

    /** Reads a successful reply on the network thread. */
    public abstract Object parseResponse(Response response) throws IOException;

    /** Hands the read reply to the caller on the main thread. */
    public void deliverResponse(Object result) {
        onResponse(result);
    }
}
