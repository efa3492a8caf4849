/*
 * Declares a Retrofit GET whose service query parameter selects the banner list, returned as a
 * ResponseArray of Banner.
 */
package com.bridavia.rebo.remote.http.service;

import com.bridavia.rebo.app.banner.Banner;
import com.bridavia.rebo.bean.base.ResponseArray;

import retrofit2.Call;
import retrofit2.http.GET;

public interface BannerService {
    /**
     * 获取banner图片
     * @return
     */
    @GET("/?service=User.GetBanner")
    Call<ResponseArray<Banner>> getBanners();
}
