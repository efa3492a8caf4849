/*
 * Builds one Retrofit for the server at UserApi.BS_BASE_URL on first use, with the shared Gson
 * converter, and hands out service proxies from it. BannerRequest fetches the banner list through
 * that same client. Retrofit runs the callbacks of enqueued calls on the main looper, so callers
 * can update views directly in onResponse and onFailure.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import com.bridavia.rebo.app.banner.Banner;
import com.bridavia.rebo.bean.base.ResponseArray;
import com.bridavia.rebo.remote.http.service.BannerService;

import java.util.concurrent.Executor;

import api.UserApi;
import json.GsonProvider;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the app's server (api.UserApi.BS_BASE_URL). Replies are delivered on the UI
 * thread.
 */
public class HttpClient {

    /**
     * Created when the class loads. The Retrofit inside it is built lazily, so loading the class
     * does no network or Gson set-up.
     */
    private static final HttpClient INSTANCE = new HttpClient();

    private Retrofit retrofit;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * A service of the app's server; every service shares one Retrofit.
     */
    public synchronized <S> S create(Class<S> service) {
        // The build runs inside the synchronized method, so concurrent first calls produce only
        // one Retrofit and every later call reuses it.
        if (retrofit == null) {
            // Retrofit hands each callback to this executor. Posting the callback to a Handler on
            // the main looper moves it off the network thread onto the UI thread.
            final Handler main = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(UserApi.BS_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(GsonProvider.getInstance().getGson()))
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            main.post(command);
                        }
                    })
                    .build();
        }
        return retrofit.create(service);
    }

    /**
     * The banner list (User.GetBanner).
     */
    public BannerRequest newRequest() {
        return new BannerRequest();
    }

    public class BannerRequest {

        public void execute(Callback<ResponseArray<Banner>> callback) {
            // Each execute builds a fresh proxy and a fresh call, so a BannerRequest can be
            // executed repeatedly. enqueue returns at once, and the callback is invoked later on
            // the UI thread.
            create(BannerService.class).getBanners().enqueue(callback);
        }
    }
}
