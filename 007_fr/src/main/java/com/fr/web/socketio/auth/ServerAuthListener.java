/*
 * Delegates each handshake authorization to the shared FineWebSocketAuthorization instance and
 * returns its answer unchanged.
 */
package com.fr.web.socketio.auth;

import com.fr.cbb.websocket.auth.DefaultWebSocketAuthorization;
import com.fr.cbb.websocket.utils.WebsocketHandshakeData;

/**
 * websocket服务器的鉴权监听，交给已注册的鉴权检查器决定
 */
public class ServerAuthListener extends DefaultWebSocketAuthorization {

    @Override
    public boolean authorize(WebsocketHandshakeData handshakeData) {
        return FineWebSocketAuthorization.getInstance().authorize(handshakeData);
    }
}
