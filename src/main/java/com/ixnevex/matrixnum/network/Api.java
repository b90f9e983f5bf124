/*
 * Holds one Retrofit ApiService for the module, created on first getInstance call. retrofit()
 * builds a client at the host's server address with Gson conversion and RxJava 2 Observables. Api2
 * and Api3 build their services from the same method.
 */
package com.ixnevex.matrixnum.network;

import com.tenma.ventures.config.TMServerConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The module's server, at the host's server address.
 */
public class Api {
    /**
     * Set once by getInstance and never cleared.
     */
    private static Api instance;

    public final ApiService service;

    private Api() {
        service = retrofit().create(ApiService.class);
    }

    /**
     * Synchronized so that two threads calling it first get the same single Api.
     */
    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    /**
     * Each call builds a new Retrofit and a new OkHttpClient. The "/" is needed because BASE_URL
     * has no trailing slash and Retrofit requires one; paths such as "api/matrix/info" then
     * resolve under it.
     */
    static Retrofit retrofit() {
        return new Retrofit.Builder()
                .baseUrl(TMServerConfig.BASE_URL + "/")
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
