package com.ixnevex.matrixnum.network;

import com.ixnevex.matrixnum.bean.LiveRep;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The live service.
 */
public interface Api2Service {

    /**
     * Creates a live broadcast of a matrix account; domain is the host the live's page is served
     * from.
     */
    @Multipart
    @POST("api/live/createQiniuLiveV2")
    Observable<LiveRep> createQiniuLiveV2(@Query("domain") String domain, @Part("title") RequestBody title,
                                          @Part("matrix_id") int matrixId, @Part MultipartBody.Part cover);
}
