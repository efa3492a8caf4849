/*
 * Retrofit declarations of two GET calls. User.getCode takes a mobile number and returns a
 * ResponseObject holding a String. user.userlogin sends user_login and code and returns a
 * UserBean.
 */
package com.bridavia.rebo.remote.http.service;

import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.bean.base.ResponseObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LoginService {
    @GET(value = "/?service=User.getCode")
    Call<ResponseObject<String>> getCode(@Query(value = "mobile") String mobile);

    @GET(value = "/?service=user.userlogin")
    Call<ResponseObject<UserBean>> login(@Query(value = "user_login") String phone, @Query(value = "code") String code);
}
