/*
 * Pairs a connect listener with the namespace it belongs to;
 * WebSocketServerProvider.addConnectListener reads both and registers the listener on that
 * namespace, where a null, empty or default name means the server itself.
 */
package com.fr.cbb.websocket.holder;

import com.fr.third.socketio.listener.ConnectListener;

/**
 * A listener of client connects, optionally limited to one namespace (null: the default one).
 */
public class ConnectHolder {

    private final String namespace;

    private final ConnectListener listener;

    protected ConnectHolder(String namespace, ConnectListener listener) {
        this.namespace = namespace;
        this.listener = listener;
    }

    public static ConnectHolder build(ConnectListener listener) {
        return new ConnectHolder(null, listener);
    }

    public static ConnectHolder build(String namespace, ConnectListener listener) {
        return new ConnectHolder(namespace, listener);
    }

    public String getNamespace() {
        return namespace;
    }

    public ConnectListener getListener() {
        return listener;
    }
}
