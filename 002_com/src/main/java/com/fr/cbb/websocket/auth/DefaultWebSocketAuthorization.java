package com.fr.cbb.websocket.auth;

import com.fr.cbb.websocket.utils.WebsocketHandshakeData;
import com.fr.third.socketio.AuthorizationListener;
import com.fr.third.socketio.HandshakeData;

/**
 * Authorization of connecting clients; lets every client in unless a subclass decides otherwise.
 * Also usable directly as the socket.io server's authorization listener.
 */
public class DefaultWebSocketAuthorization implements AuthorizationListener {

    /**
     * @return whether the client may connect; true here
     */
    public boolean authorize(WebsocketHandshakeData handshakeData) {
        return true;
    }

    @Override
    public boolean isAuthorized(HandshakeData data) {
        return authorize(WebsocketHandshakeData.of(data));
    }
}
