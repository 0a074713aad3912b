/*
 * Small working replacement for the OkSse server-sent-events client (published on JitPack only;
 * Maven Central's okhttp-sse needs OkHttp 5, while this build uses OkHttp 3). It opens event
 * streams over the given OkHttp client.
 */
package com.here.oksse;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkSse {

    private final OkHttpClient client;

    public OkSse(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Connects at once and keeps reconnecting while the listener asks to retry.
     */
    public ServerSentEvent newServerSentEvent(Request request, ServerSentEvent.Listener listener) {
        RealServerSentEvent sse = new RealServerSentEvent(client, request, listener);
        sse.connect();
        return sse;
    }
}
