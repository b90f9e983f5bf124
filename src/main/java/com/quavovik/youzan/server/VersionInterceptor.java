/*
 * An OkHttp interceptor that adds app_name, a fixed from=android and the VERSION constant as query
 * parameters to each request URL before passing the request down the chain.
 */
package com.quavovik.youzan.server;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class VersionInterceptor implements Interceptor {
    public static final String TAG = "VersionInterceptor";
    private static final String VERSION = "1.0.0.0";
    private String app_name;

    public VersionInterceptor(String appName) {
        this.app_name = appName;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // URLs without a query string need "?" before the first parameter
        String separator = chain.request().url().query() == null ? "?" : "&";
        String url = chain.request().url().toString() + separator + "app_name=" + app_name + "&from=android" + "&version=" + VERSION;
        Log.i(TAG, "intercept: " + app_name);
        // Only the URL is replaced; the builder keeps the original method, headers and body.
        Request.Builder requestBuilder = chain.request().newBuilder();
        requestBuilder.url(url);
        return chain.proceed(requestBuilder.build());
    }
}
