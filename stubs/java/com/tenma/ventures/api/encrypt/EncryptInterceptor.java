/*
 * Stand-in for the host app's request-encryption interceptor (com.tenma.ventures, not served by
 * any registry). The host's encryption is not rebuilt: the request goes on as it is.
 */
package com.tenma.ventures.api.encrypt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class EncryptInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
