package com.fr.cbb.websocket.interceptor;

import com.fr.cbb.websocket.core.WebSocketClientProvider;

import java.util.List;

/**
 * Sees every event a client sends, before the event listeners get it.
 */
public interface EventInterceptor {

    /**
     * @param client    the sender
     * @param eventName the event
     * @param args      the decoded arguments
     */
    void onEvent(WebSocketClientProvider client, String eventName, List<Object> args);
}
