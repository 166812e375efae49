package com.fr.cbb.websocket.core;

import com.fr.cbb.websocket.utils.SessionChannelStorage;
import com.fr.cbb.websocket.utils.WebSocketEnv;
import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import javax.websocket.CloseReason;
import javax.websocket.EndpointConfig;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

/**
 * Websocket endpoint served by the web container itself (JSR 356), for deployments where clients
 * can only reach the web port. Each session is relayed to the local socket.io server through
 * {@link SessionChannelStorage}; the handshake headers and query string recorded by
 * {@link WebSocketEndpointConfigurator} go along, so cookies and the client address reach the
 * server's authorization.
 */
@ServerEndpoint(value = WebSocketEndpoint.PATH, configurator = WebSocketEndpointConfigurator.class)
public class WebSocketEndpoint {

    /**
     * Path under the web application; socket.io clients use it as their "path" option.
     */
    public static final String PATH = "/websocket/socket.io/";

    @OnOpen
    @SuppressWarnings("unchecked")
    public void onOpen(Session session, EndpointConfig config) {
        if (WebSocketEnv.getRunningPort() < 0) {
            closeQuietly(session, CloseReason.CloseCodes.TRY_AGAIN_LATER, "websocket server not started");
            return;
        }
        session.setMaxTextMessageBufferSize(WebSocketEnv.getMaxTextMessageBufferSize());
        session.setMaxBinaryMessageBufferSize(WebSocketEnv.getMaxBinaryMessageBufferSize());
        Map<String, List<String>> headers = (Map<String, List<String>>) config.getUserProperties().get("websocket-headers");
        String queryString = (String) config.getUserProperties().get("websocket-queryString");
        SessionChannelStorage.open(session, headers, queryString);
    }

    @OnMessage
    public void onText(Session session, String text, boolean last) {
        SessionChannelStorage.SessionChannel channel = SessionChannelStorage.get(session);
        if (channel != null) {
            channel.sendText(text, last);
        }
    }

    @OnMessage
    public void onBinary(Session session, ByteBuffer data, boolean last) {
        SessionChannelStorage.SessionChannel channel = SessionChannelStorage.get(session);
        if (channel != null) {
            channel.sendBinary(data, last);
        }
    }

    @OnClose
    public void onClose(Session session, CloseReason reason) {
        SessionChannelStorage.close(session, reason == null ? CloseReason.CloseCodes.NORMAL_CLOSURE.getCode() : reason.getCloseCode().getCode(),
                reason == null ? "" : reason.getReasonPhrase());
    }

    @OnError
    public void onError(Session session, Throwable error) {
        FineLoggerFactory.getLogger().debug("websocket endpoint error: " + (error == null ? "" : error.getMessage()));
        SessionChannelStorage.close(session, CloseReason.CloseCodes.UNEXPECTED_CONDITION.getCode(), "error");
    }

    private static void closeQuietly(Session session, CloseReason.CloseCode code, String reason) {
        try {
            session.close(new CloseReason(code, reason));
        } catch (IOException ignore) {
            // already closed
        }
    }
}
