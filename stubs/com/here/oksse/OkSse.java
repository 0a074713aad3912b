/*
 * Stand-in for the OkSse server-sent-events client (published on JitPack only, not on Maven
 * Central): a thin adapter over okhttp-sse's EventSources that adds the reconnect loop its
 * callers rely on.
 */
package com.here.oksse;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSources;

public class OkSse {

    private final EventSource.Factory factory;

    public OkSse(OkHttpClient client) {
        this.factory = EventSources.createFactory(client);
    }

    /**
     * Connects at once and keeps reconnecting while the listener asks to retry.
     */
    public ServerSentEvent newServerSentEvent(Request request, ServerSentEvent.Listener listener) {
        RealServerSentEvent sse = new RealServerSentEvent(factory, request, listener);
        sse.connect();
        return sse;
    }
}
