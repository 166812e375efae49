package com.fr.cbb.websocket.auth;

import com.fr.cbb.websocket.utils.WebsocketHandshakeData;

/**
 * One way of checking a connecting client. Checkers are asked by descending priority; the first
 * that accepts the handshake decides.
 */
public interface WebSocketAuthorizationChecker {

    /**
     * Higher runs first.
     */
    int getPriority();

    /**
     * @return whether this checker is responsible for the handshake
     */
    boolean accept(WebsocketHandshakeData handshakeData);

    /**
     * @return whether the client may connect
     */
    boolean authorize(WebsocketHandshakeData handshakeData);
}
