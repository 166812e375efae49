/*
 * Wraps a socket.io client so callers reach one connection through a small set of calls: identity,
 * namespace, events, rooms, per-client attributes, handshake and disconnect. Each call is passed
 * straight to the wrapped client. Equality and hash follow the wrapped client, so two wrappers of
 * the same client count as one in sets and maps.
 */
package com.fr.cbb.websocket.core;

import com.fr.cbb.websocket.utils.WebsocketHandshakeData;
import com.fr.third.socketio.SocketIOClient;

import java.net.SocketAddress;
import java.util.Objects;
import java.util.UUID;

/**
 * A connected websocket client, wrapping the socket.io client.
 */
public class WebSocketClientProvider {

    private final SocketIOClient client;

    public WebSocketClientProvider(SocketIOClient client) {
        // Construction fails on null, so no later call needs its own check.
        this.client = Objects.requireNonNull(client, "client");
    }

    public SocketIOClient getSocketIOClient() {
        return client;
    }

    public UUID getSessionId() {
        return client.getSessionId();
    }

    /**
     * Name of the namespace the client connected to ("" for the default namespace).
     */
    public String getNameOfNamespace() {
        return client.getNamespace() == null ? "" : client.getNamespace().getName();
    }

    public void sendEvent(String event, Object... args) {
        client.sendEvent(event, args);
    }

    public WebsocketHandshakeData getHandshakeData() {
        return WebsocketHandshakeData.of(client.getHandshakeData());
    }

    public SocketAddress getRemoteAddress() {
        return client.getRemoteAddress();
    }

    public boolean isChannelOpen() {
        return client.isChannelOpen();
    }

    public void joinRoom(String room) {
        client.joinRoom(room);
    }

    public void leaveRoom(String room) {
        client.leaveRoom(room);
    }

    public void set(String key, Object value) {
        client.set(key, value);
    }

    /**
     * The cast to T is unchecked, so a wrong expected type only fails where the caller uses the
     * value.
     */
    public <T> T get(String key) {
        return client.get(key);
    }

    public void disconnect() {
        client.disconnect();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WebSocketClientProvider && ((WebSocketClientProvider) o).client.equals(client);
    }

    @Override
    public int hashCode() {
        return client.hashCode();
    }
}
