/*
 * Keeps one lazily created Retrofit service whose OkHttp client passes every request through
 * VersionInterceptor, which is built with the app's package name. The sign-in call runs on an IO
 * thread, turns the response body into text there, and hands either that text or the error to the
 * callback on the main thread, both tagged with TAG.
 */
package com.quavovik.youzan.model;

import android.content.Context;

import com.quavovik.youzan.server.TMUserAcAPIService;
import com.quavovik.youzan.server.VersionInterceptor;
import com.tenma.ventures.api.callback.RxStringCallback;
import com.tenma.ventures.config.TMServerConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Signs in through TMUserAcAPIService at the host's server address; every request carries the
 * app's name and version (VersionInterceptor).
 */
public class TMYouzanModelImpl implements TMYouzanModel {
    private static final String TAG = "youzanLogin";
    private static TMYouzanModelImpl instance;

    private final TMUserAcAPIService service;

    private TMYouzanModelImpl(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new VersionInterceptor(context.getPackageName()))
                .build();
        // Retrofit resolves relative endpoint paths against the base URL, which must end in a
        // slash, hence the appended one.
        service = new Retrofit.Builder()
                .baseUrl(TMServerConfig.BASE_URL + "/")
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(TMUserAcAPIService.class);
    }

    public static synchronized TMYouzanModelImpl getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so the singleton keeps no
            // activity alive.
            instance = new TMYouzanModelImpl(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void youzanLogin(String token, RxStringCallback callback) {
        // The body is read inside the stream, so the read happens on the IO thread and an
        // IOException from it reaches onError.
        service.youzanLogin(token)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> callback.onNext(TAG, response), e -> callback.onError(TAG, e));
    }
}
