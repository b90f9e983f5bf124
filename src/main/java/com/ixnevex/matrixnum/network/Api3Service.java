package com.ixnevex.matrixnum.network;

import com.ixnevex.matrixnum.bean.BaseResult;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The SMS service.
 */
public interface Api3Service {

    /**
     * Checks the code last sent to the phone; a wrong code fails the request.
     */
    @FormUrlEncoded
    @POST("api/sms/checkCode")
    Observable<BaseResult> checkCode(@Field("mobile") String phone, @Field("code") String code);
}
