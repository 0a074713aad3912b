/*
 * Times a plain TCP connect to a URL's host and port on an IO thread and flags it when it takes
 * longer than a configured threshold, keeping the result for getSummary. One shared instance holds
 * the timing state: startLookup resets it, then runs the check asynchronously, so a getSummary
 * call right after may still show -1ms. Both the success path and handleLookupError write the
 * timed-out flag.
 */
package com.taldavo.sdk.internal.util;

import android.content.Context;
import android.net.Uri;

import app.resources.IntegerResources;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Global network diagnostics - make sure the user has reliable connectivity.
 */
public class DnsLookup {
    private static final String LOG_TAG = "com.taldavo.sdk.internal.util.d";
    /**
     * Built from the first context passed in; contexts given to later calls are ignored.
     */
    private static DnsLookup instance;

    private int dnsTimeoutMs;
    private int connectTimeoutMs;
    private boolean timedOut;
    private long lookupTimeMs;
    private boolean enabled;
    
    private DnsLookup(Context context) {
        connectTimeoutMs = context.getResources().getInteger(IntegerResources.awsdk_okhttp_connect_timeout_ms);
        dnsTimeoutMs = context.getResources().getInteger(IntegerResources.awsdk_dns_lookup_timeout_ms);
        // A threshold of zero or less turns the feature off.
        enabled = dnsTimeoutMs > 0;
    }

    public static DnsLookup getInstance(Context context) {
        if (instance == null) {
            instance = new DnsLookup(context);
        }

        return instance;
    }

    private void init() {
        // -1 marks that no measurement has been taken yet.
        lookupTimeMs = -1L;
        timedOut = false;
    }

    private void lookup(String url) throws Exception {

        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        final int port = uri.getPort() > -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);

        long start = System.currentTimeMillis();

        // The timing covers name resolution plus the TCP connect, since InetSocketAddress resolves
        // the host when built; finally records the time even when the connect throws, so the error
        // handler can use it.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), connectTimeoutMs);
        } finally {
            lookupTimeMs = System.currentTimeMillis() - start;
        }

        Logger.info(LOG_TAG, "DNS lookup on: \"" + url + "\" took " + lookupTimeMs + "ms");

        if (lookupTimeMs > dnsTimeoutMs) {
            Logger.warn(LOG_TAG, "DNS lookup on: \"" + url + "\" took more than " + dnsTimeoutMs + "ms");
            timedOut = true;
        }
    }

    public String getSummary() {

        StringBuilder builder = new StringBuilder();
        builder.append("DNS lookup (" + lookupTimeMs + "ms)");

        if (timedOut) {
            builder.append(" - warning this exceeded configured DNS timeout of " + dnsTimeoutMs + "ms");
        }

        return builder.toString();
    }

    public final void startLookup(String url) {

        init();

        if (!enabled) {
            Logger.warn(LOG_TAG, "calling DNS lookup when feature is disabled");
            return;
        }

        // A threshold at or above the connect timeout is rejected, and no lookup runs.
        if (dnsTimeoutMs >= connectTimeoutMs) {
            Logger.warn(LOG_TAG, "DNS lookup exiting: " +
                    "DNS lookup timeout of \"" + dnsTimeoutMs + "ms\" cannot be greater than socket timeout \"" + connectTimeoutMs + "ms\"");
            return;
        }

        Function<Throwable, Completable> errorHandler = thrown -> handleLookupError(url, thrown);
        // The lookup runs on the IO scheduler, and any error is turned into completion by the
        // handler, so the bare subscribe gets no error.
        Completable.fromAction(() -> lookup(url)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(errorHandler).subscribe();

    }

    private static Completable handleLookupError(String url, Throwable thrown) throws Exception {

        // With a 500ms threshold, an UnknownHostException after 800ms still sets the flag; a
        // SocketTimeoutException sets it whatever the elapsed time.
        instance.timedOut = thrown instanceof SocketTimeoutException || instance.lookupTimeMs > instance.dnsTimeoutMs;

        // if thrown is a timeout, that's ok
        if (thrown instanceof SocketTimeoutException) {
            Logger.warn(LOG_TAG, "DNS lookup on: \"" + url + "\" timed out");
        }
        else if (thrown instanceof UnknownHostException) {
            Logger.error(LOG_TAG, "DNS lookup on: \"" + url + "\" unknown host");
        }
        else {
            Logger.error(LOG_TAG, "DNS lookup on: \"" + url + "\" exception: " + thrown.getMessage());
        }

        return Completable.complete();
    }

    public boolean isEnabled() {
        return enabled;
    }
    
}
