/*
 * Builds the networking pieces the SDK uses: OkHttp clients configured from Android resources,
 * Retrofit instances on top of them, a server-sent-events client, URL splitting, authorization
 * header values and a lazily built Picasso. getOkHttpClient reads resource flags to add header and
 * auth interceptors, optional trust-all TLS, certificate pinning, logging and timeouts;
 * getRetrofitJson and getRetrofitRx then wrap a new client in a Gson-based Retrofit builder. Each
 * Retrofit call builds a fresh OkHttpClient, so RetrofitApiCache keeps built Retrofits keyed by
 * lower-cased base URL. The only per-instance state is the callback executor and the cached
 * Picasso.
 */
package com.taldavo.sdk.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.taldavo.sdk.exception.AWSDKConfigurationException;
import com.taldavo.sdk.internal.network.AuthTokenInterceptor;
import com.taldavo.sdk.internal.network.ClientHeaderInterceptor;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.here.oksse.OkSse;

import app.resources.BoolResourceIds;
import app.resources.IntegerResources;
import app.resources.SecurityResourceIds;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.ByteString;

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

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * General API utilities.
 */
public class APIUtil {

    /**
     * Package-private so ImageLoadListener can log under the same tag.
     */
    static final String LOG_TAG = APIUtil.class.getName();
    /**
     * Named charset for the anonymous authorization bytes; getBytes with a charset name declares
     * UnsupportedEncodingException, hence the catch there.
     */
    private static final String AUTH_ENCODING = "UTF-8";

    /**
     * Built on the first getPicasso call and returned on every later call on this instance; no
     * lock guards the check.
     */
    private Picasso picasso = null;
    /**
     * Passed to every builder from getRetrofitBuilderGson when non-null; null leaves Retrofit's
     * own default delivery.
     */
    private Executor callbackExecutor = null;

    /**
     * Lets a test supply its own executor, for example one that runs callbacks at once on the
     * calling thread.
     */
    @VisibleForTesting
    public APIUtil(Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    public APIUtil() {
        // Answers come on the main thread, where Retrofit's Android platform puts them; on a JVM
        // host (Robolectric) Retrofit would leave them on OkHttp's threads.
        this(new Handler(Looper.getMainLooper())::post);
    }

    /**
     * Set up a TLS 1.2 socket factory that trusts all certificates.
     *
     * @return a reference to the SSLSocketFactory associated with the context initialized to TLS 1.2.
     */
    @SuppressLint("TrulyRandom")
    private SSLSocketFactory getDevSSLSocketFactory() {
        // Stays null when either exception is caught, and that null is what callers hand to the
        // OkHttp builder.
        SSLSocketFactory result = null;

        try {
            TrustManager[] trusted = new TrustManager[1];
            trusted[0] = new TrustAllManager();

            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // An empty key manager array means no client certificate is offered; the single trust
            // manager decides on every server chain.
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
    private OkHttpClient getOkHttpClient(Context context, Locale locale) {
        Logger.debug("NETWORKING", LOG_TAG, "Creating new OkHttpClient");

        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        // Interceptors run in the order added, so the auth interceptor sees requests after client
        // headers are set, and the logging interceptor, added later, sees both.
        okBuilder.addInterceptor(new ClientHeaderInterceptor(context, locale));

        okBuilder.addInterceptor(new AuthTokenInterceptor());

        // True for a debug SDK build, or for a debuggable host app that also sets the resource
        // flag; the flag is read only when the app is debuggable, so a release SDK in a
        // non-debuggable app never takes this path.
        final boolean allowSslAllowAll = BuildFlags.isDebug()
                || (isDebuggableApp(context) && context.getResources().getBoolean(BoolResourceIds.awsdk_dev_ssl_allow_all));
        if (allowSslAllowAll) {
            Logger.warn("NETWORKING", LOG_TAG, "dev - ssl allow all enabled - be careful");
            SSLSocketFactory sslSocketFactory = getDevSSLSocketFactory();
            okBuilder.sslSocketFactory(sslSocketFactory);
            okBuilder.hostnameVerifier(new AllowAllHostnameVerifier());
        }

        final boolean enableCertificatePinning = context.getResources().getBoolean(BoolResourceIds.awsdk_enable_certificate_pinning);
        if (enableCertificatePinning) {
            Logger.info("NETWORKING", LOG_TAG, "certificate pinning enabled");
            CertificatePinner.Builder certificatePinnerBuilder = new CertificatePinner.Builder();
            // Entries pair up by index with the certificates array; each certificates entry is a
            // comma-separated list of pins for the host at the same index.
            String[] hosts = context.getResources().getStringArray(SecurityResourceIds.awsdk_pinned_hosts);   // list of pinned hosts: foo.com, bar.net, etc
            String[] certificates = context.getResources().getStringArray(SecurityResourceIds.awsdk_pinned_certificates); // list of pinned certs: a,b,c : d,e,f etc.

            // Failing here stops any Retrofit or Picasso from being built with pins matched to the
            // wrong hosts; the exception propagates out of getOkHttpClient to its callers.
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

                // For host "foo.com" with entry "a, b" this adds pins "a" and "b" for that host.
                certificatePinnerBuilder.add(host, getTrimmedCerts(certificate));
            }

            okBuilder.certificatePinner(certificatePinnerBuilder.build());
        }

        // The logging interceptor is added only when the NETWORKING tag is loggable at verbose
        // level.
        final boolean allowDebug = Logger.isLoggable(Log.VERBOSE, "NETWORKING");
        if (allowDebug) {
            Logger.debug("NETWORKING", LOG_TAG, "allowing debug logs, adding log interceptor");
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(APIUtil::logVerbose);
            // Release builds log request and response lines only (BASIC); debug builds also log
            // headers and bodies.
            if (!BuildFlags.isDebug()) {
                logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            } else {
                // enable truly verbose header and body logging
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            }
            okBuilder.addInterceptor(logging);
        }

        // Both timeouts are in milliseconds, read from integer resources, so each client takes the
        // values current at the time it is built.
        final int connectTimeoutMs = context.getResources().getInteger(IntegerResources.awsdk_okhttp_connect_timeout_ms);
        final int readTimeoutMs = context.getResources().getInteger(IntegerResources.awsdk_okhttp_read_timeout_ms);

        Logger.debug("NETWORKING", LOG_TAG, "okhttp - connect timeout = " + connectTimeoutMs + "ms. read timeout = " + readTimeoutMs + "ms.");

        okBuilder.connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS);
        okBuilder.readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS);
        okBuilder.retryOnConnectionFailure(true);
        // connection pool keeping no idle connections, with a 1ns keep-alive
        okBuilder.connectionPool(new ConnectionPool(0, 1L, TimeUnit.NANOSECONDS));

        // Every call returns a new client with its own dispatcher and the no-idle pool set above.
        return okBuilder.build();
    }

    /**
     * Sends the logging interceptor's lines through OkHttp's platform logger instead of the SDK
     * Logger.
     */
    private static void logVerbose(String message) {
        Platform.get().log(2, message, null);
    }

    /**
     * A null ApplicationInfo counts as not debuggable.
     */
    private static boolean isDebuggableApp(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private Retrofit.Builder getRetrofitBuilder(String baseUrl, OkHttpClient okHttpClient, Converter.Factory converterFactory) {
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.addConverterFactory(converterFactory);
        retrofitBuilder.client(okHttpClient);

        return retrofitBuilder;
    }

    /**
     * Splits a comma separated list of certificates and trims each entry.
     * @param certs the comma separated certificates.
     * @return the trimmed certificates.
     */
    private String[] getTrimmedCerts(String certs) {
        // For "a, b " this gives ["a", "b"]; String.split drops trailing empty entries, but "a,,b"
        // keeps an empty middle entry.
        String[] result = certs.split(",");
        for (int i = 0; i < result.length; i++) {
            result[i] = result[i].trim();
        }
        return result;
    }

    /**
     * Builds a new client and Retrofit on each call; reuse comes from RetrofitApiCache, not from
     * here.
     */
    Retrofit getRetrofitJson(Context context, String baseUrl, Locale locale) {
        OkHttpClient okHttpClient = getOkHttpClient(context, locale);
        Retrofit.Builder retrofitBuilder = getRetrofitBuilderGson(baseUrl, okHttpClient);
        return retrofitBuilder.build();
    }

    @VisibleForTesting
    public Retrofit.Builder getRetrofitBuilderGson(String baseUrl, OkHttpClient okHttpClient) {
        com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
        // Only fields marked with Gson's Expose annotation are read from or written to JSON.
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();

        Converter.Factory converterFactory = GsonConverterFactory.create(gsonBuilder.create());
        Retrofit.Builder retrofitBuilder = getRetrofitBuilder(baseUrl, okHttpClient, converterFactory);

        if (callbackExecutor != null) {
            retrofitBuilder.callbackExecutor(callbackExecutor);
        }

        return retrofitBuilder;
    }

    /**
     * Same setup as the JSON Retrofit plus the RxJava2 adapter, so service methods can return Rx
     * types.
     */
    Retrofit getRetrofitRx(Context context, String baseUrl, Locale locale) {
        OkHttpClient okHttpClient = getOkHttpClient(context, locale);
        Retrofit.Builder retrofitBuilder = getRetrofitBuilderGson(baseUrl, okHttpClient);
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return retrofitBuilder.build();
    }

    /**
     * A separate client for server-sent events: a read timeout of zero means no read timeout, so a
     * long-lived stream is not cut. It has none of the header, auth, pinning or logging
     * interceptors, and trust-all TLS depends only on the debug build flag.
     */
    public OkSse getOkSse() {
        Logger.debug("NETWORKING", LOG_TAG, "Creating new OkSse");

        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.readTimeout(0L, TimeUnit.SECONDS);
        okBuilder.retryOnConnectionFailure(true);

        if (BuildFlags.isDebug()) {
            Logger.warn("NETWORKING", LOG_TAG, "dev - ssl allow all enabled - be careful");
            SSLSocketFactory sslSocketFactory = getDevSSLSocketFactory();
            okBuilder.sslSocketFactory(sslSocketFactory);
            okBuilder.hostnameVerifier(new AllowAllHostnameVerifier());
        }

        return new OkSse(okBuilder.build());
    }

    public String getEndpoint(String from) {
        Logger.debug(LOG_TAG, "Getting endpoint from path: " + from);
        HttpUrl httpUrl = HttpUrl.get(from);
        StringBuilder result = new StringBuilder();
        for (String path : httpUrl.encodedPathSegments()) {
            result.append(path).append("/");
        }
        result.deleteCharAt(result.lastIndexOf("/"));

        if (httpUrl.querySize() > 0) {
            result.append("?").append(httpUrl.encodedQuery());
        }

        Logger.debug(LOG_TAG, "Returning endpoint: " + result.toString());
        return result.toString();
    }

    public String getBaseUrl(String from) {
        HttpUrl httpUrl = HttpUrl.get(from);
        StringBuilder result = new StringBuilder();
        result.append(httpUrl.scheme());
        result.append("://");
        result.append(httpUrl.host());
        if (httpUrl.port() != 80) {
            result.append(":");
            result.append(httpUrl.port());
        }
        result.append("/");

        return result.toString();
    }

    /**
     * Base64 of the user id alone, with no "user:password" form: "abc" gives "Basic YWJj".
     */
    public String getSdkAnonymousAuthorization(final String sdkUserId) {
        String result;
        try {
            byte[] sdkUserIdBytes = sdkUserId.getBytes(AUTH_ENCODING);
            String encodedSdkUserId = ByteString.of(sdkUserIdBytes).base64();
            result = "Basic " + encodedSdkUserId;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new AssertionError();
        }

        return result;
    }

    public String getBasicAuthorization(String user, String password) {
        // Produces "Basic " plus base64 of "user:password" in the library's default charset.
        return Credentials.basic(user, password);
    }

    /**
     * For Android, get an instance of Picasso.
     *
     * @param context Android context.
     * @return Picasso instance
     */
    public Picasso getPicasso(Context context) {
        if (picasso == null) {
            // Uses the application context, so the cached Picasso keeps no reference to a
            // shorter-lived context passed in.
            Picasso.Builder picassoBuilder = new Picasso.Builder(context.getApplicationContext());
            OkHttpClient okHttpClient = getOkHttpClient(context.getApplicationContext(), null);
            // Images go through the same interceptors, TLS and pinning setup as API calls; no
            // locale is passed for this client.
            picassoBuilder.downloader(new OkHttp3Downloader(okHttpClient));
            picassoBuilder.listener(new ImageLoadListener(this));
            picasso = picassoBuilder.build();
        }

        return picasso;
    }

    /**
     * Trust manager that accepts all certificates - very much not recommended.
     */
    @SuppressLint("TrustAllX509TrustManager")
    public static class TrustAllManager implements X509TrustManager {
        /**
         * Both check methods return without throwing, so every certificate chain is accepted.
         */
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
            // An empty array lists no acceptable issuers for client certificates.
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
            // Returns true for every hostname, so the certificate's names are not compared to the
            // host.
            return true;
        }
    }
}
