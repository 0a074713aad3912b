package com.taldavo.sdk.internal.util;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.AWSDKImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;

/**
 * Class to assist in construction and retrofit construction in the SDK, and provide
 * caching if needed.
 */
public class RetrofitApiCache {
    private static final String LOG_TAG = "com.taldavo.sdk.internal.util.a";
    private AWSDKImpl sdk = null;
    private static final Map<String, Retrofit> jsonRetrofits = new ConcurrentHashMap<>();
    private static final Map<String, Retrofit> rxRetrofits = new ConcurrentHashMap<>();
    private static final Map<Retrofit, Map<Class, Object>> apiCaches = new ConcurrentHashMap<>();

    /**
     * Create the cache for the given SDK implementation.
     * @param sdk the SDK implementation.
     */
    public RetrofitApiCache(AWSDKImpl sdk) {
        this.sdk = sdk;
    }

    /**
     * Get a JSON API from the given Url.
     * @param url base api url.
     * @param serviceClass the API interface to get an implementation for.
     * @param <T> the API to pass back.
     * @return the api implementation.
     */
    @SuppressWarnings("unchecked")
    public <T> T getJsonApi(String url, Class serviceClass) {
        Logger.debug(LOG_TAG, "getting JSON api for path " + url + ". api - " + serviceClass.getName());
        Retrofit retrofit = getJsonRetrofit(url);
        return getApi(retrofit, serviceClass);
    }

    /**
     * Get an RX API from the given Url.
     * @param url base api url.
     * @param serviceClass the API interface to get an implementation for.
     * @param <T> the API to pass back.
     * @return the api implementation.
     */
    @SuppressWarnings("unchecked")
    public <T> T getRxApi(String url, Class serviceClass) {
        Logger.debug(LOG_TAG, "getting RX api for path " + url + ". api - " + serviceClass.getName());
        Retrofit retrofit = getRxRetrofit(url);
        return getApi(retrofit, serviceClass);
    }

    /**
     * Clear all the caches.
     */
    public void clear() {
        Logger.debug(LOG_TAG, "getting API and retrofit caches");
        apiCaches.clear();
        jsonRetrofits.clear();
        rxRetrofits.clear();
    }

    @SuppressWarnings("unchecked")
    public <T> T getApi(Retrofit retrofit, Class serviceClass) {
        T result;

        synchronized (apiCaches) {
            Map<Class, Object> apis = apiCaches.get(retrofit);
            if (apis == null) {
                Logger.debug(LOG_TAG, "did not find api map for given retrofit: - adding api map");
                apis = new HashMap<>();
                apiCaches.put(retrofit, apis);
            } else {
                Logger.debug(LOG_TAG, "found cached api map for given retrofit");
            }

            result = (T) apis.get(serviceClass);
            if (result == null) {
                Logger.debug(LOG_TAG, "did not find api for class: " + serviceClass.getName() + " - creating and adding");
                result = (T) retrofit.create(serviceClass);
                apis.put(serviceClass, result);
            } else {
                Logger.debug(LOG_TAG, "found cached api for class: " + serviceClass.getName());
            }
        }

        return result;
    }

    private Retrofit getJsonRetrofit(@NonNull String url) {
        Logger.debug(LOG_TAG, "getting JSON retrofit for path " + url);
        APIUtil apiUtil = sdk.getApiUtil();
        String baseUrl = apiUtil.getBaseUrl(url);

        // the cache key is the lower-cased base url
        String baseUrlKey = baseUrl.toLowerCase();
        Retrofit result;

        if (jsonRetrofits.containsKey(baseUrlKey)) {
            result = jsonRetrofits.get(baseUrlKey);
        } else {
            result = apiUtil.getRetrofitJson(sdk.getApplicationContext(), baseUrl, sdk.getPreferredLocale());
            jsonRetrofits.put(baseUrlKey, result);
        }

        return result;
    }

    private Retrofit getRxRetrofit(String url) {
        Logger.debug(LOG_TAG, "getting RX retrofit for path " + url);
        APIUtil apiUtil = sdk.getApiUtil();
        String baseUrl = apiUtil.getBaseUrl(url);

        // the cache key is the lower-cased base url
        String baseUrlKey = baseUrl.toLowerCase();
        Retrofit result;

        if (rxRetrofits.containsKey(baseUrlKey)) {
            result = rxRetrofits.get(baseUrlKey);
        } else {
            result = apiUtil.getRetrofitRx(sdk.getApplicationContext(), baseUrl, sdk.getPreferredLocale());
            rxRetrofits.put(baseUrlKey, result);
        }

        return result;
    }
}
