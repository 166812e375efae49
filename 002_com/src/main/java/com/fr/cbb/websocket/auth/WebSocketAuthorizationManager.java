package com.fr.cbb.websocket.auth;

import com.fr.cbb.websocket.utils.WebsocketHandshakeData;
import com.fr.third.socketio.AuthorizationListener;
import com.fr.third.socketio.HandshakeData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Authorization listeners by server port, so connections that reach a server through the web
 * container (and not through its own port) are checked the same way.
 */
public final class WebSocketAuthorizationManager {

    private static final Map<Integer, AuthorizationListener> AUTHORIZATIONS = new ConcurrentHashMap<>();

    private WebSocketAuthorizationManager() {
    }

    public static void registerWebSocketAuthorization(int port, AuthorizationListener listener) {
        if (listener == null) {
            AUTHORIZATIONS.remove(port);
        } else {
            AUTHORIZATIONS.put(port, listener);
        }
    }

    public static AuthorizationListener getWebSocketAuthorization(int port) {
        return AUTHORIZATIONS.get(port);
    }

    public static void removeWebSocketAuthorization(int port) {
        AUTHORIZATIONS.remove(port);
    }

    /**
     * Checks a handshake against the listener of the port; without a listener the client is let
     * in. A {@link DefaultWebSocketAuthorization} is asked directly; another listener gets a
     * socket.io handshake rebuilt from the data.
     */
    public static boolean authorize(int port, WebsocketHandshakeData handshakeData) {
        AuthorizationListener listener = AUTHORIZATIONS.get(port);
        if (listener == null) {
            return true;
        }
        if (listener instanceof DefaultWebSocketAuthorization) {
            return ((DefaultWebSocketAuthorization) listener).authorize(handshakeData);
        }
        HandshakeData data = toHandshakeData(handshakeData);
        if (data == null) {
            return false;
        }
        return listener.isAuthorized(data);
    }

    /**
     * Builds a socket.io handshake. Done reflectively, so this class does not need the netty HTTP
     * codec at compile time; null when the codec is not available.
     */
    private static HandshakeData toHandshakeData(WebsocketHandshakeData handshakeData) {
        try {
            Class<?> headersClass = Class.forName("io.netty.handler.codec.http.HttpHeaders");
            Object headers = Class.forName("io.netty.handler.codec.http.DefaultHttpHeaders").getConstructor().newInstance();
            java.lang.reflect.Method add = headersClass.getMethod("add", String.class, Iterable.class);
            for (Map.Entry<String, java.util.List<String>> entry : handshakeData.getHeaders().entrySet()) {
                if (entry.getValue() != null) {
                    add.invoke(headers, entry.getKey(), entry.getValue());
                }
            }
            return HandshakeData.class
                    .getConstructor(headersClass, Map.class, java.net.InetSocketAddress.class, String.class, boolean.class)
                    .newInstance(headers, handshakeData.getUrlParams(), handshakeData.getAddress(), handshakeData.getUrl(), false);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }
}
