package com.fr.cbb.websocket.interceptor;

import com.fr.cbb.websocket.core.WebSocketClientProvider;

/**
 * Runs around connects or disconnects of clients: {@link #before} ahead of the registered
 * listeners, {@link #after} once they ran. Exceptions are logged and do not stop the listeners.
 */
public interface Interceptor {

    void before(WebSocketClientProvider client);

    default void after(WebSocketClientProvider client) {
    }
}
