package com.fr.web.socketio.auth;

import com.fr.cbb.websocket.auth.WebSocketAuthorizationChecker;
import com.fr.cbb.websocket.utils.WebsocketHandshakeData;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * WebSocket push server: the server's authorization listener lets a client connect only when
 * the highest-priority registered checker that accepts the handshake authorizes it.
 */
class ServerAuthListenerTest {

    private final WebSocketAuthorizationChecker token = checker(10, true);
    private final WebSocketAuthorizationChecker denyAll = checker(1, false);

    @AfterEach
    void unregister() {
        FineWebSocketAuthorization.getInstance().remove(token);
        FineWebSocketAuthorization.getInstance().remove(denyAll);
    }

    @Test
    void highestAcceptingCheckerDecides() {
        FineWebSocketAuthorization.getInstance().register(denyAll);
        FineWebSocketAuthorization.getInstance().register(token);
        ServerAuthListener listener = new ServerAuthListener();

        assertTrue(listener.authorize(handshake("token=ok")));
        assertFalse(listener.authorize(handshake("token=bad")));
        assertFalse(listener.authorize(handshake("user=a")));
    }

    /**
     * With token=true the checker takes handshakes that carry a token and admits "ok"; otherwise
     * it takes every handshake and answers with its fixed verdict.
     */
    private static WebSocketAuthorizationChecker checker(int priority, boolean token) {
        return new WebSocketAuthorizationChecker() {
            @Override
            public int getPriority() {
                return priority;
            }

            @Override
            public boolean accept(WebsocketHandshakeData data) {
                return !token || data.getUrlParams().containsKey("token");
            }

            @Override
            public boolean authorize(WebsocketHandshakeData data) {
                List<String> values = data.getUrlParams().get("token");
                return token && values.contains("ok");
            }
        };
    }

    private static WebsocketHandshakeData handshake(String query) {
        return WebsocketHandshakeData.of(Collections.emptyMap(), query, new InetSocketAddress("127.0.0.1", 1));
    }
}
