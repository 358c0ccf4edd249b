package com.yf.module_data.event;

import lombok.Data;

/**
 * The one EventBus event: id selects the handler; message, messages and object..object3 carry its data.
 */
@Data
public class EventMessageBean {
    private String message;
    private int messages;
    private Object object;
    private Object object1;
    private Object object2;
    private Object object3;
    private int id;

    public EventMessageBean(int id) {
        this.id = id;
    }

    public EventMessageBean(int messages, int id) {
        this.messages = messages;
        this.id = id;
    }

    public EventMessageBean(String message, int id) {
        this.message = message;
        this.id = id;
    }
}
