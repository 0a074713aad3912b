/*
 * Computes a fixed set of client header values once from the Context and an optional Locale, then
 * sets them on every request passing through intercept. The values are built only in the
 * constructor and never change afterwards, so one instance serves all requests of a client.
 */
package com.taldavo.sdk.internal.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.BoolResourceIds;
import app.resources.StringResources;

import com.taldavo.sdk.internal.util.DeviceInfo;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Locale;

/**
 * A network interceptor that will inject the client headers into each request.
 */
public class ClientHeaderInterceptor implements Interceptor {
    private static final String X_INTERNAL_BUILD_HEADER = "X-Internal-Build";
    private static final String X_APP_IDENTIFIER_HEADER = "X-App-Identifier";
    private static final String X_SUPPORTED_ONLINECARE_VERSIONS_HEADER = "X-Supported-OnlineCare-Versions";
    private static final String X_CALLER_ID_HEADER = "X-Caller-Id";
    private static final String ACCEPT_LANGUAGE_HEADER = "Accept-Language";
    private String language = null;
    private String clientVersion = null;
    private String internalBuild = null;
    private String supportedOnlineCareVersions = null;
    private String appIdentifier = null;
    private String callerId = null;

    /**
     * A null locale falls back to the device default locale in initHeaders.
     */
    public ClientHeaderInterceptor(@NonNull Context context, @Nullable Locale locale) {
        initHeaders(context, locale);
    }
    
    /**
     * Locale en_US yields "en-US" and a bare French locale yields "fr". A locale with an empty
     * language, such as Locale.ROOT, leaves language null, so no Accept-Language header is sent.
     */
    private void initHeaders(Context context, Locale lang) {
        if(lang == null) {
            lang = Locale.getDefault();
        }

        if(lang.getLanguage().length() > 0) {
            this.language = lang.getLanguage();
            if(lang.getCountry().length() > 0) {
                this.language += "-" + lang.getCountry();
            }
        }

        DeviceInfo deviceInfo = new DeviceInfo(context);
        clientVersion = deviceInfo.getAppVersion();
        // The boolean resource becomes the text "true" or "false" for the header.
        internalBuild = Boolean.toString(context.getResources().getBoolean(BoolResourceIds.awsdk_internal_build));
        supportedOnlineCareVersions = context.getResources().getString(StringResources.supported_onlinecare_versions);
        appIdentifier = context.getPackageName();
        // The caller id is the DeviceInfo UUID in its standard string form.
        callerId = deviceInfo.getUuid().toString();
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder newBuilder = chain.request().newBuilder();
        newBuilder.header("X-Client-Version", clientVersion);
        newBuilder.header(X_INTERNAL_BUILD_HEADER, internalBuild);
        newBuilder.header(X_APP_IDENTIFIER_HEADER, appIdentifier);
        newBuilder.header(X_SUPPORTED_ONLINECARE_VERSIONS_HEADER, supportedOnlineCareVersions);
        newBuilder.header(X_CALLER_ID_HEADER, callerId);
        // Accept-Language is set only when initHeaders found a language, and is otherwise left as
        // the caller sent it.
        if(this.language != null) {
            newBuilder.header(ACCEPT_LANGUAGE_HEADER, this.language);
        }
        return chain.proceed(newBuilder.build());
    }
}
