/*
 * Retrofit declaration of one GET call to the User.getFans service, sending uid and ucuid as query
 * parameters and returning a ResponseArray of UserBean.
 */
package com.bridavia.rebo.remote.http.service;

import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.bean.base.ResponseArray;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FansService {

    @GET(value = "/?service=User.getFans")
    Call<ResponseArray<UserBean>> getFans(@Query(value = "uid") String uid, @Query(value = "ucuid") String ucuid);
}
