/*
 * Keeps one WebSocket connection for AI requests and bridges it to EventBus. Requests posted with
 * id 1024 are sent on the socket, and each incoming message is parsed into an AiChartMessageBean
 * and posted with id 1025. initWebSocket must run first, since onEvent ignores requests while no
 * client exists. Requests arriving before the connection opens wait in pending and are flushed in
 * onOpen. destroy unregisters the manager and drops the client, so a later initWebSocket builds a
 * new one.
 */
package com.example.infoxmed_android.manager.chat;

import com.example.infoxmed_android.net.Urls;
import com.google.gson.Gson;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.AiChartMessageBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The document AI socket (Urls.SOCKETURL): each request posted as EventBus 1024 goes out on it
 * (held until the socket opens); each reply comes back as EventBus 1025 with an AiChartMessageBean
 * (functionId of the request, content a text chunk or "[stop]", attachment as sent).
 */
public class ChatWebSocketManager {

    private static ChatWebSocketManager instance;
    private WebSocketClient client;
    /**
     * Requests waiting for the socket to open; onEvent and onOpen both use it under the manager's
     * lock.
     */
    private final List<String> pending = new ArrayList<>();

    public static synchronized ChatWebSocketManager getInstance() {
        if (instance == null) {
            instance = new ChatWebSocketManager();
        }
        return instance;
    }

    public synchronized void initWebSocket() {
        // Calling again while a client exists does nothing, so the single instance holds at most
        // one connection.
        if (client != null) {
            return;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        client = new WebSocketClient(URI.create(Urls.SOCKETURL)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // Holds the same lock as onEvent, so the queue isn't changed while it is being
                // flushed.
                synchronized (ChatWebSocketManager.this) {
                    for (String json : pending) {
                        send(json);
                    }
                    pending.clear();
                }
            }

            @Override
            public void onMessage(String message) {
                EventMessageBean event = new EventMessageBean(1025);
                // Posted from the socket's own thread; subscribers choose their own delivery
                // thread, as the fragment does with MAIN.
                event.setObject(new Gson().fromJson(message, AiChartMessageBean.class));
                EventBus.getDefault().post(event);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        client.connect();
    }

    /**
     * POSTING runs this on the thread that posted the request, so sending happens there.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public synchronized void onEvent(EventMessageBean event) {
        if (event.getId() != 1024 || client == null) {
            return;
        }
        if (client.isOpen()) {
            client.send(event.getMessage());
        } else {
            pending.add(event.getMessage());
        }
    }

    /** Closes the socket after what was already sent. */
    public synchronized void destroy() {
        EventBus.getDefault().unregister(this);
        if (client != null) {
            client.close();
            client = null;
        }
        pending.clear();
    }
}
