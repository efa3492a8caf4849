package network;

import android.os.Handler;
import android.os.Looper;

import com.bridavia.rebo.app.banner.Banner;
import com.bridavia.rebo.bean.base.ResponseArray;
import com.bridavia.rebo.remote.http.service.BannerService;

import java.util.concurrent.Executor;

import json.GsonProvider;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the app's server (api.UserApi.BS_BASE_URL). Replies are delivered on the UI
 * thread.
 */
public class HttpClient {

    private static final HttpClient INSTANCE = new HttpClient();

    private BannerService bannerService;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    private synchronized BannerService bannerService() {
        if (bannerService == null) {
            final Handler main = new Handler(Looper.getMainLooper());
            bannerService = new Retrofit.Builder()
                    .baseUrl(baseUrl())
                    .addConverterFactory(GsonConverterFactory.create(GsonProvider.getInstance().getGson()))
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            main.post(command);
                        }
                    })
                    .build()
                    .create(BannerService.class);
        }
        return bannerService;
    }

    /**
     * api.UserApi.BS_BASE_URL, read by name: UserApi compiles only together with the screens.
     */
    private static String baseUrl() {
        try {
            String url = (String) Class.forName("api.UserApi").getField("BS_BASE_URL").get(null);
            return url.endsWith("/") ? url : url + "/";
        } catch (Exception e) {
            throw new IllegalStateException("api.UserApi.BS_BASE_URL is not available", e);
        }
    }

    /**
     * The banner list (User.GetBanner).
     */
    public BannerRequest newRequest() {
        return new BannerRequest();
    }

    public class BannerRequest {

        public void execute(Callback<ResponseArray<Banner>> callback) {
            bannerService().getBanners().enqueue(callback);
        }
    }
}
