package com.taldavo.sdk.internal.util;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Hold onto the authorization token on a per-host URL basis for convenience rather than having
 * Retrofit assign headers every time.
 */
public final class AuthTokenStore {
    private static String LOG_TAG = "com.taldavo.sdk.internal.util.f";
    private static AuthTokenStore instance;
    private final Map<String, String> tokensByHost = new HashMap<>();

    private AuthTokenStore() {
        // singleton - use getInstance()
    }

    /**
     * Singleton getter.
     * @return the auth token store.
     */
    public static AuthTokenStore getInstance() {
        if (instance == null) {
            instance = new AuthTokenStore();
        }
        return instance;
    }

    /**
     * Clear the auth token store.
     */
    public void clear() {
        tokensByHost.clear();
    }

    /**
     * Store the given auth token keyed off the given host.
     * @param host the host.
     * @param authToken the token.
     */
    public void setAuthToken(@NonNull String host, @NonNull String authToken) {
        tokensByHost.put(host.toLowerCase(), authToken);
        Logger.verbose(LOG_TAG, "updating host: " + host + " with auth token");
    }

    /**
     * Get the auth token for the given host.
     * @param url the host url.
     * @return the token.
     */
    public String getAuthToken(@NonNull String url) {
        String host = extractHost(url);
        return tokensByHost.get(host);
    }

    /**
     * Clear the auth token for the given host.
     * @param url the host url.
     */
    public void clear(@NonNull String url) {
        String host = extractHost(url);
        if (tokensByHost.remove(host) == null) {
            Logger.warn(LOG_TAG, "could not clear() authentication for: " + url);
        } else {
            Logger.verbose(LOG_TAG, "authentication cleared for: " + url);
        }
    }

    private String extractHost(@NonNull String url) {
        // A bare host such as "api.example.com" parses as a path, with no host part.
        String host = Uri.parse(url).getHost();
        return (host != null ? host : url).toLowerCase();
    }
}
