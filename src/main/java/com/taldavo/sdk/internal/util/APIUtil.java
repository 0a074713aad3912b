package com.taldavo.sdk.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.taldavo.sdk.exception.AWSDKConfigurationException;
import com.taldavo.sdk.internal.network.AuthTokenInterceptor;
import com.taldavo.sdk.internal.network.ClientHeaderInterceptor;
import com.squareup.picasso.B;

import app.sdk.resources.ArrayResources;
import app.sdk.resources.BoolResources;
import app.sdk.resources.IntegerResources;

import d.G;
import d.r;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import retrofit2.F;

/**
 * General API utilities.
 */
public class APIUtil {

    static final String LOG_TAG = APIUtil.class.getName();
    private static final String AUTH_ENCODING = "UTF-8";

    private B picasso = null;
    private Executor callbackExecutor = null;

    @VisibleForTesting
    public APIUtil(Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    public APIUtil() {
        // nothing to do.
    }

    /**
     * Set up a TLS 1.2 socket factory that trusts all certificates.
     *
     * @return a reference to the SSLSocketFactory associated with the context initialized to TLS 1.2.
     */
    @SuppressLint("TrulyRandom")
    private SSLSocketFactory getDevSSLSocketFactory() {
        SSLSocketFactory result = null;

        try {
            TrustManager[] trusted = new TrustManager[1];
            trusted[0] = new TrustAllManager();

            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(new KeyManager[0], trusted, new SecureRandom());
            result = sslContext.getSocketFactory();
        } catch (KeyManagementException e) {
            Logger.error(LOG_TAG, "No SSL algorithm support: " + e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(LOG_TAG, "Exception when setting up the Naive key management.", e);
        }

        return result;
    }

    /**
     * Create and configure an OkHttpClient.
     *
     * @param context the android context.
     * @return the created OkHttpClient
     */
    private G getOkHttpClient(Context context, Locale locale) {
        Logger.debug("NETWORKING", LOG_TAG, "Creating new OkHttpClient");

        G.a_2 okBuilder = new G.a_2();
        okBuilder.a(new ClientHeaderInterceptor(context, locale));

        okBuilder.a(new AuthTokenInterceptor());

        final boolean allowSslAllowAll = BuildFlags.isDebug()
                || (isDebuggableApp(context) && context.getResources().getBoolean(BoolResources.awsdk_dev_ssl_allow_all));
        if (allowSslAllowAll) {
            Logger.warn("NETWORKING", LOG_TAG, "dev - ssl allow all enabled - be careful");
            SSLSocketFactory sslSocketFactory = getDevSSLSocketFactory();
            okBuilder.a(sslSocketFactory);
            okBuilder.a(new AllowAllHostnameVerifier());
        }

        final boolean enableCertificatePinning = context.getResources().getBoolean(BoolResources.awsdk_enable_certificate_pinning);
        if (enableCertificatePinning) {
            Logger.info("NETWORKING", LOG_TAG, "certificate pinning enabled");
            d.h.a_2 certificatePinnerBuilder = new d.h.a_2();
            String[] hosts = context.getResources().getStringArray(ArrayResources.awsdk_pinned_hosts);   // list of pinned hosts: foo.com, bar.net, etc
            String[] certificates = context.getResources().getStringArray(ArrayResources.awsdk_pinned_certificates); // list of pinned certs: a,b,c : d,e,f etc.

            if (hosts.length != certificates.length) {
                Logger.error("NETWORKING", LOG_TAG, "hosts arrays length doesn't match certificates array length");
                throw new AWSDKConfigurationException(
                        "certificate pinning enabled but misconfigured. verify sizes of awsdk_pinned_hosts and awsdk_pinned_certificates match");
            }

            for (int i = 0; i < hosts.length; i++) {
                String host = hosts[i];
                String certificate = certificates[i];

                Logger.debug("NETWORKING", LOG_TAG, "pinned host: " + host);
                Logger.debug("NETWORKING", LOG_TAG, "pinned certs: " + certificate);

                certificatePinnerBuilder.a(host, getTrimmedCerts(certificate));
            }

            okBuilder.a(certificatePinnerBuilder.a());
        }

        final boolean allowDebug = Logger.isLoggable(Log.VERBOSE, "NETWORKING");
        if (allowDebug) {
            Logger.debug("NETWORKING", LOG_TAG, "allowing debug logs, adding log interceptor");
            d.b.a_2 logging = new d.b.a_2(APIUtil::logVerbose);
            if (BuildFlags.isDebug()) {
                logging.a(d.b.a_2.a_3.BASIC);
            } else {
                // enable truly verbose header and body logging
                logging.a(d.b.a_2.a_3.BODY);
            }
            okBuilder.a(logging);
        }

        final int connectTimeoutMs = context.getResources().getInteger(IntegerResources.awsdk_okhttp_connect_timeout_ms);
        final int readTimeoutMs = context.getResources().getInteger(IntegerResources.awsdk_okhttp_read_timeout_ms);

        Logger.debug("NETWORKING", LOG_TAG, "okhttp - connect timeout = " + connectTimeoutMs + "ms. read timeout = " + readTimeoutMs + "ms.");

        okBuilder.a(connectTimeoutMs, TimeUnit.MILLISECONDS);
        okBuilder.b(readTimeoutMs, TimeUnit.MILLISECONDS);
        okBuilder.a(true);
        // connection pool keeping no idle connections, with a 1ns keep-alive
        okBuilder.a(new d.m(0, 1L, TimeUnit.NANOSECONDS));

        return okBuilder.a();
    }

    private static void logVerbose(String message) {
        d.a.d.f_2.a().a(2, message, null);
    }

    private static boolean isDebuggableApp(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private F.a_2 getRetrofitBuilder(String baseUrl, G okHttpClient, retrofit2.j.a_2 converterFactory) {
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        F.a_2 retrofitBuilder = new F.a_2();
        retrofitBuilder.a(baseUrl);
        retrofitBuilder.a(converterFactory);
        retrofitBuilder.a(okHttpClient);

        return retrofitBuilder;
    }

    /**
     * Splits a comma separated list of certificates and trims each entry.
     * @param certs the comma separated certificates.
     * @return the trimmed certificates.
     */
    private String[] getTrimmedCerts(String certs) {
        String[] result = certs.split(",");
        for (int i = 0; i < result.length; i++) {
            result[i] = result[i].trim();
        }
        return result;
    }

    F getRetrofitJson(Context context, String baseUrl, Locale locale) {
        G okHttpClient = getOkHttpClient(context, locale);
        F.a_2 retrofitBuilder = getRetrofitBuilderGson(baseUrl, okHttpClient);
        return retrofitBuilder.a();
    }

    @VisibleForTesting
    public F.a_2 getRetrofitBuilderGson(String baseUrl, G okHttpClient) {
        com.google.gson.r gsonBuilder = new com.google.gson.r();
        gsonBuilder.b();

        retrofit2.j.a_2 converterFactory = retrofit2.a.a.a_2.a(gsonBuilder.a());
        F.a_2 retrofitBuilder = getRetrofitBuilder(baseUrl, okHttpClient, converterFactory);

        if (callbackExecutor != null) {
            retrofitBuilder.a(callbackExecutor);
        }

        return retrofitBuilder;
    }

    F getRetrofitRx(Context context, String baseUrl, Locale locale) {
        G okHttpClient = getOkHttpClient(context, locale);
        F.a_2 retrofitBuilder = getRetrofitBuilderGson(baseUrl, okHttpClient);
        retrofitBuilder.a(retrofit2.adapter.rxjava2.g.a());
        return retrofitBuilder.a();
    }

    public b.e.a.a_2 getOkSse() {
        Logger.debug("NETWORKING", LOG_TAG, "Creating new OkSse");

        G.a_2 okBuilder = new G.a_2();
        okBuilder.b(0L, TimeUnit.SECONDS);
        okBuilder.a(true);

        if (BuildFlags.isDebug()) {
            Logger.warn("NETWORKING", LOG_TAG, "dev - ssl allow all enabled - be careful");
            SSLSocketFactory sslSocketFactory = getDevSSLSocketFactory();
            okBuilder.a(sslSocketFactory);
            okBuilder.a(new AllowAllHostnameVerifier());
        }

        return new b.e.a.a_2(okBuilder.a());
    }

    public String getEndpoint(String from) {
        Logger.debug(LOG_TAG, "Getting endpoint from path: " + from);
        d.B httpUrl = d.B.d(from);
        StringBuilder result = new StringBuilder();
        for (String path : httpUrl.j()) {
            result.append(path).append("/");
        }
        result.deleteCharAt(result.lastIndexOf("/"));

        if (httpUrl.n() > 0) {
            result.append("?");
            for (String paramName : httpUrl.m()) {
                String paramValue = httpUrl.e(paramName);

                result.append(paramName).append("=").append(paramValue).append("&");
            }

            result.deleteCharAt(result.lastIndexOf("&"));
        }

        Logger.debug(LOG_TAG, "Returning endpoint: " + result.toString());
        return result.toString();
    }

    public String getBaseUrl(String from) {
        d.B httpUrl = d.B.d(from);
        StringBuilder result = new StringBuilder();
        result.append(httpUrl.p());
        result.append("://");
        result.append(httpUrl.g());
        if (httpUrl.k() != 80) {
            result.append(":");
            result.append(httpUrl.k());
        }
        result.append("/");

        return result.toString();
    }

    public String getSdkAnonymousAuthorization(final String sdkUserId) {
        String result;
        try {
            byte[] sdkUserIdBytes = sdkUserId.getBytes(AUTH_ENCODING);
            String encodedSdkUserId = e.j.a(sdkUserIdBytes).b();
            result = "Basic " + encodedSdkUserId;
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError();
        }

        return result;
    }

    public String getBasicAuthorization(String user, String password) {
        return r.a(user, password);
    }

    /**
     * For Android, get an instance of Picasso.
     *
     * @param context Android context.
     * @return Picasso instance
     */
    public B getPicasso(Context context) {
        if (picasso == null) {
            B.a_2 picassoBuilder = new B.a_2(context.getApplicationContext());
            G okHttpClient = getOkHttpClient(context.getApplicationContext(), null);
            picassoBuilder.a(new b.f.a.a_2(okHttpClient));
            picassoBuilder.a(new ImageLoadListener(this));
            picasso = picassoBuilder.a();
        }

        return picasso;
    }

    /**
     * Trust manager that accepts all certificates - very much not recommended.
     */
    @SuppressLint("TrustAllX509TrustManager")
    public static class TrustAllManager implements X509TrustManager {
        public TrustAllManager() {
            // default constructor
        }

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
            // This block is intentionally empty, as this is required to follow the existing
            // "interface" or contract.  However, no need to do anything when this is called.
        }

        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
            // This block is intentionally empty, as this is required to follow the existing
            // "interface" or contract.  However, no need to do anything when this is called.
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Naive hostname verifier that accepts all hostnames for the given certificate - recommended for dev only.
     */
    public static class AllowAllHostnameVerifier implements HostnameVerifier {
        public AllowAllHostnameVerifier() {
            // default constructor
        }

        @Override
        @SuppressLint("BadHostnameVerifier")
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
