/*
 * Replacement (stubs/) for the Vert.x binding of jeasse, which is not published for Vert.x 4: a
 * server-sent event target over a Vert.x 4 request, writing text/event-stream on its response.
 */
package info.macias.sse.vertx3;

import info.macias.sse.EventTarget;
import info.macias.sse.events.MessageEvent;

import io.vertx.core.http.HttpHeaders;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.core.http.HttpServerResponse;

import java.io.IOException;

public class VertxEventTarget implements EventTarget {
    private final HttpServerResponse response;

    public VertxEventTarget(HttpServerRequest request) {
        this.response = request.response();
    }

    /** Sets status 200 and the event-stream headers, while they are not sent yet. */
    @Override
    public EventTarget ok() {
        if (!response.headWritten()) {
            response.setStatusCode(200)
                    .setChunked(true)
                    .putHeader(HttpHeaders.CONTENT_TYPE, "text/event-stream")
                    .putHeader(HttpHeaders.CACHE_CONTROL, "no-cache");
        }
        return this;
    }

    /** Sends the headers with a comment line, so that the client sees the stream open. */
    @Override
    public EventTarget open() throws IOException {
        return write(":\n\n");
    }

    @Override
    public EventTarget send(String event, String data) throws IOException {
        return send(new MessageEvent.Builder().setEvent(event).setData(data).build());
    }

    @Override
    public EventTarget send(MessageEvent messageEvent) throws IOException {
        return write(messageEvent.toString());
    }

    @Override
    public void close() {
        if (!response.ended() && !response.closed()) {
            response.end();
        }
    }

    private EventTarget write(String text) throws IOException {
        if (response.ended() || response.closed()) {
            throw new IOException("event stream closed");
        }
        response.write(text);
        return this;
    }
}
