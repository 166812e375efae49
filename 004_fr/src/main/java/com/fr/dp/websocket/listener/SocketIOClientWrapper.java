package com.fr.dp.websocket.listener;

import com.fr.third.socketio.SocketIOClient;

import java.util.Objects;

/**
 * A subscribed browser connection with the client id the page sent. Two wrappers of the same
 * connection are equal.
 */
public class SocketIOClientWrapper {

    private final SocketIOClient client;

    private final String clientId;

    public SocketIOClientWrapper(SocketIOClient client, String clientId) {
        this.client = client;
        this.clientId = clientId;
    }

    /**
     * The id the page sent with its subscription, or the session id when it sent none.
     */
    public String getClientId() {
        return clientId == null ? client.getSessionId().toString() : clientId;
    }

    public boolean isChannelOpen() {
        return client.isChannelOpen();
    }

    public void sendEvent(String event, Object data) {
        client.sendEvent(event, data);
    }

    public SocketIOClient getClient() {
        return client;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SocketIOClientWrapper)) {
            return false;
        }
        SocketIOClientWrapper that = (SocketIOClientWrapper) o;
        return Objects.equals(client.getSessionId(), that.client.getSessionId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(client.getSessionId());
    }
}
