package com.example.infoxmed_android.net.sse;

import lombok.Getter;

/**
 * One event of an SSE stream read by {@link SSEClient}.
 */
@Getter
public class SSEEvent {
    public enum EventType { OPEN, SENT_SUCCESS, MESSAGE, CLOSED }

    private final EventType type;
    private final String event;
    private final String data;

    public SSEEvent(EventType type, String event, String data) {
        this.type = type;
        this.event = event;
        this.data = data;
    }
}
