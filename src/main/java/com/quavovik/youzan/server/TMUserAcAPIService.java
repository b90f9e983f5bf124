/*
 * Declares Retrofit POST calls, each returning the raw response body as an RxJava Observable. The
 * two overloads on the index.lua youzan.login method differ only in sending the token as a form
 * field or as a JSON body.
 */
package com.quavovik.youzan.server;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TMUserAcAPIService {

    @FormUrlEncoded
    @Headers({"Content-Type:application/x-www-form-urlencoded"})
    @POST("/v1/api/index.lua?method=youzan.login")
    Observable<ResponseBody> youzanLogin(@Field("token") String token);

    @Headers({"Content-Type:application/json"})
    @POST("/v1/api/index.lua?method=youzan.login")
    Observable<ResponseBody> youzanLogin(@Body RequestBody body);

    /**
     * Sends both ids as form fields to a separate login-or-register path.
     */
    @FormUrlEncoded
    @POST("/api/login/native/open/login-or-register.json")
    Observable<ResponseBody> youzanLogin(@Field("client_id") String client_id,
                                         @Field("open_user_id") String open_user_id);
}
