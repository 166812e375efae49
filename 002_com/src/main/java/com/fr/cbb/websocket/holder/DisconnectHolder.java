/*
 * Pairs a disconnect listener with the namespace it belongs to;
 * WebSocketServerProvider.addDisconnectListener reads both and registers the listener on that
 * namespace, creating the namespace when absent, while null means the server itself.
 */
package com.fr.cbb.websocket.holder;

import com.fr.third.socketio.listener.DisconnectListener;

/**
 * A listener of client disconnects, optionally limited to one namespace (null: the default one).
 */
public class DisconnectHolder {

    private final String namespace;

    private final DisconnectListener listener;

    protected DisconnectHolder(String namespace, DisconnectListener listener) {
        this.namespace = namespace;
        this.listener = listener;
    }

    public static DisconnectHolder build(DisconnectListener listener) {
        return new DisconnectHolder(null, listener);
    }

    public static DisconnectHolder build(String namespace, DisconnectListener listener) {
        return new DisconnectHolder(namespace, listener);
    }

    public String getNamespace() {
        return namespace;
    }

    public DisconnectListener getListener() {
        return listener;
    }
}
