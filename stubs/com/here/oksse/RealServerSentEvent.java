/*
 * Stand-in for the OkSse server-sent-events client (published on JitPack only, not on Maven
 * Central): okhttp-sse reads the stream and hands on its events; this adapter passes them to the
 * OkSse listener and, as okhttp-sse does not, reconnects after failures with the Last-Event-ID of
 * the last event.
 */
package com.here.oksse;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

class RealServerSentEvent extends EventSourceListener implements ServerSentEvent {

    private static final long RECONNECT_MILLIS = 3000L;

    private final EventSource.Factory factory;
    private final Listener listener;
    private Request request;
    private EventSource eventSource;
    private volatile boolean closed;
    private String lastEventId;

    RealServerSentEvent(EventSource.Factory factory, Request request, Listener listener) {
        this.factory = factory;
        this.request = request;
        this.listener = listener;
    }

    void connect() {
        Request.Builder builder = request.newBuilder().header("Accept", "text/event-stream");
        if (lastEventId != null) {
            builder.header("Last-Event-ID", lastEventId);
        }
        eventSource = factory.newEventSource(builder.build(), this);
    }

    @Override
    public void onOpen(EventSource source, Response response) {
        listener.onOpen(this, response);
    }

    @Override
    public void onEvent(EventSource source, String id, String type, String data) {
        lastEventId = id != null ? id : lastEventId;
        listener.onMessage(this, id, type != null ? type : "message", data);
    }

    @Override
    public void onClosed(EventSource source) {
        if (!closed) {
            closed = true;
            listener.onClosed(this);
        }
    }

    @Override
    public void onFailure(EventSource source, Throwable throwable, Response response) {
        if (closed || !listener.onRetryError(this, throwable, response)) {
            return;
        }
        try {
            Thread.sleep(RECONNECT_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        if (!closed) {
            request = listener.onPreRetry(this, request);
            connect();
        }
    }

    @Override
    public void close() {
        closed = true;
        if (eventSource != null) {
            eventSource.cancel();
        }
    }
}
