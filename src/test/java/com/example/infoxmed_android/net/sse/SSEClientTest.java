/*
 * Checks SSEClient's parsing and error path against a small local HTTP server instead of the
 * shared stub. The server answers /stream with a fixed event stream, with status 200 only when the
 * Authorization header is exactly t and 401 for any other value. A successful subscribe reports
 * OPEN, SENT_SUCCESS, one event per data line and then CLOSED.
 */
package com.example.infoxmed_android.net.sse;

import com.example.infoxmed_android.ServerTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class SSEClientTest extends ServerTest {

    private HttpServer http;
    private String base;
    private final List<SSEEvent> events = new ArrayList<>();
    private String error;

    @Before
    public void serveStream() throws Exception {
        // Port 0 lets the system choose a free port; base is built from the port that was actually
        // bound.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/stream", exchange -> {
            // One event line, then two data lines before a blank line, then a data line with no
            // event after it: the name reply applies to the two lines before the blank line and
            // not to the one after it.
            byte[] body = ("event:reply\ndata: {\"a\":1}\ndata:second\n\ndata:third\n").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
            // The status depends on the header, and in both cases the declared length is the
            // body's size.
            exchange.sendResponseHeaders(exchange.getRequestHeaders().getFirst("Authorization").equals("t") ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/stream";
    }

    @After
    public void stopStream() {
        http.stop(0);
    }

    @Test
    public void postParsesEventAndDataLines() throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{}");
        // Callbacks arrive on the client's own threads, so the test waits until the newest event
        // is CLOSED.
        new SSEClient(5, 5).subscribe(base, "t", body, events::add, e -> error = e);
        waitFor(() -> !events.isEmpty() && events.get(events.size() - 1).getType() == SSEEvent.EventType.CLOSED);
        // Six events: OPEN, SENT_SUCCESS, three data events and CLOSED.
        assertEquals(6, events.size());
        assertEquals(SSEEvent.EventType.OPEN, events.get(0).getType());
        assertEquals(SSEEvent.EventType.SENT_SUCCESS, events.get(1).getType());
        assertEquals("reply", events.get(2).getEvent());
        assertEquals("{\"a\":1}", events.get(2).getData());
        assertEquals("reply", events.get(3).getEvent());
        assertEquals("second", events.get(3).getData());
        assertEquals(null, events.get(4).getEvent());
        assertEquals("third", events.get(4).getData());
    }

    @Test
    public void nonSuccessAnswerReportsAnError() throws Exception {
        // With the wrong token the 401 goes only to the error callback, and no event, not even
        // OPEN, is reported.
        new SSEClient(5, 5).subscribe(base, "wrong", null, events::add, e -> error = e);
        waitFor(() -> error != null);
        assertNotNull(error);
        assertEquals(0, events.size());
    }
}
