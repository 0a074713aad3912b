/*
 * Small working replacement for the OkSse server-sent-events client (published on JitPack only;
 * Maven Central's okhttp-sse needs OkHttp 5, while this build uses OkHttp 3): reads a
 * text/event-stream response line by line, dispatches each event to the listener, and reconnects
 * after failures with the Last-Event-ID of the last event.
 */
package com.here.oksse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

class RealServerSentEvent implements ServerSentEvent {

    private final OkHttpClient client;
    private final Listener listener;
    private Request request;
    private Call call;
    private volatile boolean closed;
    private long reconnectTime = 3000L;
    private String lastEventId;

    RealServerSentEvent(OkHttpClient client, Request request, Listener listener) {
        this.client = client;
        this.request = request;
        this.listener = listener;
    }

    void connect() {
        if (closed) {
            return;
        }
        Request.Builder builder = request.newBuilder().header("Accept", "text/event-stream");
        if (lastEventId != null) {
            builder.header("Last-Event-ID", lastEventId);
        }
        call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                retry(e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    retry(new IOException("unexpected response " + response.code()), response);
                    return;
                }
                listener.onOpen(RealServerSentEvent.this, response);
                try (ResponseBody body = response.body()) {
                    read(body.source());
                    if (!closed) {
                        closed = true;
                        listener.onClosed(RealServerSentEvent.this);
                    }
                } catch (IOException e) {
                    retry(e, response);
                }
            }
        });
    }

    private void read(BufferedSource source) throws IOException {
        String id = null;
        String event = null;
        StringBuilder data = new StringBuilder();
        String line;
        while (!closed && (line = source.readUtf8Line()) != null) {
            if (line.isEmpty()) {
                if (data.length() > 0) {
                    data.setLength(data.length() - 1);
                    lastEventId = id != null ? id : lastEventId;
                    listener.onMessage(this, id, event != null ? event : "message", data.toString());
                }
                id = null;
                event = null;
                data.setLength(0);
                continue;
            }
            if (line.startsWith(":")) {
                listener.onComment(this, line.substring(1).trim());
                continue;
            }
            int colon = line.indexOf(':');
            String field = colon < 0 ? line : line.substring(0, colon);
            String value = colon < 0 ? "" : line.substring(colon + 1);
            if (value.startsWith(" ")) {
                value = value.substring(1);
            }
            switch (field) {
                case "id":
                    id = value;
                    break;
                case "event":
                    event = value;
                    break;
                case "data":
                    data.append(value).append('\n');
                    break;
                case "retry":
                    try {
                        long time = Long.parseLong(value.trim());
                        if (listener.onRetryTime(this, time)) {
                            reconnectTime = time;
                        }
                    } catch (NumberFormatException ignored) {
                        // not a number: the field is ignored, as the event-stream format says
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void retry(Throwable throwable, Response response) {
        if (closed || !listener.onRetryError(this, throwable, response)) {
            return;
        }
        try {
            Thread.sleep(reconnectTime);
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
        if (call != null) {
            call.cancel();
        }
    }
}
