/*
 * Stand-in for the OkSse server-sent-events client (published on JitPack only, not on Maven
 * Central): one open event stream, read by okhttp-sse, and the listener that receives its events.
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

        /**
         * Not called: okhttp-sse passes on no comments.
         */
        void onComment(ServerSentEvent sse, String comment);

        /**
         * Not called: okhttp-sse passes on no "retry:" field, so reconnects wait a fixed delay.
         */
        boolean onRetryTime(ServerSentEvent sse, long milliseconds);

        /**
         * The stream failed; returning true reconnects after a delay.
         */
        boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response);

        void onClosed(ServerSentEvent sse);

        /**
         * Gives the request for the next connection, built from the last one.
         */
        Request onPreRetry(ServerSentEvent sse, Request originalRequest);
    }
}
