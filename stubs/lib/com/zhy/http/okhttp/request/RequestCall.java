// Stand-in for the OkHttpUtils library (com.zhy.http.okhttp): runs one request on okhttp3 and hands the
// result or the error to the callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Sends the request in the background. A null callback sends it and drops the reply.
     * After cancel() the callback hears nothing more.
     */
    public void execute(final Callback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        call = CLIENT.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(c, e);
            }

            @Override
            public void onResponse(final Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    if (callback == null) {
                        return;
                    }
                    final Object result = callback.parseResponse(response);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!c.isCanceled()) {
                                callback.deliverResponse(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    fail(c, e);
                } finally {
                    response.close();
                }
            }

            private void fail(final Call c, final Exception e) {
                // A cancelled call stays silent here, whereas OkHttpUtils passes an IOException to
                // onError when onResponse finds the call cancelled.
                if (callback == null || c.isCanceled()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!c.isCanceled()) {
                            callback.onError(c, e);
                        }
                    }
                });
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
