/*
 * Retrofit declaration of one GET call to User.GetOtherAttention with uid and ucuid query
 * parameters, returning a ResponseArray of OtherAttentionBean.
 */
package com.bridavia.rebo.remote.http.service;

import com.bridavia.rebo.bean.base.OtherAttentionBean;
import com.bridavia.rebo.bean.base.ResponseArray;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OtherAttentionService {

    @GET(value = "/?service=User.GetOtherAttention")
    Call<ResponseArray<OtherAttentionBean>> getOtherAttention(@Query(value = "uid") String uid, @Query(value = "ucuid") String ucuid);
}
