/*
 * Lets each request through unchanged, then reads the X-Authentication-Token response header and
 * stores any non-empty value in the shared AuthTokenStore under the request's host name.
 */
package com.taldavo.sdk.internal.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.util.AuthTokenStore;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AuthTokenInterceptor implements Interceptor {
    /**
     * A missing or empty header leaves any stored token in place. The key is only the host,
     * without port or path, so every request to one host shares a single token.
     */
    protected void storeAuthToken(@NonNull HttpUrl httpUrl, @NonNull Response response) {
        String str = response.headers().get("X-Authentication-Token");
        if (!TextUtils.isEmpty(str)) {
            AuthTokenStore.getInstance().setAuthToken(httpUrl.host(), str);
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The token can only be read after proceed returns the response. The key comes from the
        // outgoing request's URL.
        Response response = chain.proceed(request);
        storeAuthToken(request.url(), response);
        return response;
    }
}
