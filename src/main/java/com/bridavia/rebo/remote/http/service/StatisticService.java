/*
 * Declares a Retrofit POST sending a string body and reading the reply as a string.
 */
package com.bridavia.rebo.remote.http.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StatisticService {

    /**
     * 上报统计数据
     * @param data
     * @return
     */
    @POST("/co.gif")
    Call<String> reportStatistics(@Body String data);
}
