/*
 * Small working replacement for the OkSse server-sent-events client (published on JitPack only;
 * Maven Central's okhttp-sse needs OkHttp 5, while this build uses OkHttp 3): one open event
 * stream and the listener that receives its events.
 */
package com.here.oksse;

import okhttp3.Request;
import okhttp3.Response;

public interface ServerSentEvent {

    /**
     * Closes the stream; no further events or retries follow.
     */
    void close();

    interface Listener {
        void onOpen(ServerSentEvent sse, Response response);

        void onMessage(ServerSentEvent sse, String id, String event, String message);

        void onComment(ServerSentEvent sse, String comment);

        /**
         * A "retry:" field; returning true takes it as the new reconnect delay in milliseconds.
         */
        boolean onRetryTime(ServerSentEvent sse, long milliseconds);

        /**
         * The stream failed; returning true reconnects after the retry delay.
         */
        boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response);

        void onClosed(ServerSentEvent sse);

        /**
         * Gives the request for the next connection, built from the last one.
         */
        Request onPreRetry(ServerSentEvent sse, Request originalRequest);
    }
}
