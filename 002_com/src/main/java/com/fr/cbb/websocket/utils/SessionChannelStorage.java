/*
 * Relays browser websocket sessions accepted by the web container to the local socket.io server
 * through the JDK HttpClient WebSocket. open picks the plain or TLS client by WebSocketEnv.isSSL,
 * builds the URI of the running server, forwards the allowed handshake headers and stores a
 * SessionChannel under the session id. Browser frames enter through sendText and sendBinary, which
 * chain each send behind the previous one, and server frames come back through the channel's
 * listener into the container session. A failed connect, a close from the server or a transport
 * error removes the entry and closes both ends, and clear sends a close to the server for every
 * channel.
 */
package com.fr.cbb.websocket.utils;

import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.websocket.CloseReason;
import javax.websocket.Session;

/**
 * Connections of websocket clients that came in through the web container (JSR 356). Each such
 * session gets a channel to the local socket.io server: frames from the browser are relayed to
 * the server and the server's frames back to the browser, so the socket.io protocol, its
 * authorization and its listeners work the same as for direct connections.
 */
public final class SessionChannelStorage {

    /**
     * Headers the HTTP client sets itself and must not be copied from the browser's handshake.
     */
    private static final Set<String> RESTRICTED_HEADERS = new HashSet<>(Arrays.asList(
            "host", "connection", "upgrade", "content-length", "expect", "transfer-encoding", "keep-alive"));

    /**
     * Keyed by container session id; open adds entries, while close, closeSession and clear remove
     * them.
     */
    private static final Map<String, SessionChannel> CHANNELS = new ConcurrentHashMap<>();

    private static volatile HttpClient plainClient;

    private static volatile HttpClient sslClient;

    private SessionChannelStorage() {
    }

    /**
     * Prepares the HTTP clients used for the relayed connections.
     */
    public static synchronized void init() {
        // Each client is built only once; open calls init for every session and leaves existing
        // clients in place.
        if (plainClient == null) {
            plainClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
        }
        if (sslClient == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
                sslClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).sslContext(context).build();
            } catch (Exception e) {
                // When the TLS client cannot be built, sslClient stays null, open falls back to
                // the plain client and the next init tries again.
                FineLoggerFactory.getLogger().error("websocket relay without TLS support: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Closes every relayed connection.
     */
    public static void clear() {
        // Only the server side of each channel is closed here; container sessions are left to the
        // container.
        for (SessionChannel channel : CHANNELS.values()) {
            channel.close(CloseReason.CloseCodes.GOING_AWAY.getCode(), "server stopping");
        }
        CHANNELS.clear();
    }

    /**
     * Opens the channel of a new session.
     *
     * @param headers     the handshake headers recorded by the configurator
     * @param queryString the handshake query string (socket.io parameters), may be null
     */
    public static SessionChannel open(Session session, Map<String, List<String>> headers, String queryString) {
        init();
        boolean ssl = WebSocketEnv.isSSL();
        HttpClient client = ssl && sslClient != null ? sslClient : plainClient;
        URI uri = buildServerUri(ssl, queryString);
        SessionChannel channel = new SessionChannel(session);
        // Stored before connecting, so frames arriving while the connection is pending find the
        // channel and queue behind the connect future.
        CHANNELS.put(session.getId(), channel);
        WebSocket.Builder builder = client.newWebSocketBuilder().connectTimeout(Duration.ofSeconds(10));
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String name = entry.getKey();
                if (name == null || entry.getValue() == null) {
                    continue;
                }
                String lower = name.toLowerCase(Locale.ROOT);
                // The client writes these headers itself, so they are not forwarded; matching uses
                // the lowered name, so Sec-WebSocket-Key is skipped while Cookie passes.
                if (RESTRICTED_HEADERS.contains(lower) || lower.startsWith("sec-websocket")) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    try {
                        // Each value is added on its own; a value the builder rejects is dropped
                        // without failing the handshake.
                        builder.header(name, value);
                    } catch (IllegalArgumentException ignore) {
                        // header the client does not allow to set
                    }
                }
            }
        }
        // buildAsync returns at once; connect records the future so sends wait on it.
        channel.connect(builder.buildAsync(uri, channel.listener()));
        return channel;
    }

    public static SessionChannel get(Session session) {
        return CHANNELS.get(session.getId());
    }

    /**
     * Closes and forgets the channel of the session.
     */
    public static void close(Session session, int code, String reason) {
        // Removed first, so a second close for the same session finds nothing and does nothing.
        SessionChannel channel = CHANNELS.remove(session.getId());
        if (channel != null) {
            channel.close(code, reason);
        }
    }

    static URI buildServerUri(boolean ssl, String queryString) {
        String host = WebSocketEnv.getConfig().getHostname();
        // Wildcard or missing bind addresses cannot be dialled, so the loopback address is used.
        if (host == null || host.isEmpty() || "0.0.0.0".equals(host) || "::".equals(host)) {
            host = "127.0.0.1";
        } else if (host.indexOf(':') >= 0 && !host.startsWith("[")) {
            host = "[" + host + "]";
        }
        String context = WebSocketEnv.getSocketContext();
        if (context == null || context.isEmpty()) {
            context = "/socket.io";
        }
        // Normalized to start and end with a slash, so socket.io becomes /socket.io/.
        if (!context.startsWith("/")) {
            context = "/" + context;
        }
        if (!context.endsWith("/")) {
            context = context + "/";
        }
        String query = queryString == null || queryString.isEmpty() ? "EIO=3&transport=websocket" : queryString;
        return URI.create((ssl ? "wss" : "ws") + "://" + host + ":" + WebSocketEnv.getRunningPort() + context + "?" + query);
    }

    /**
     * The relay of one browser session to the socket.io server. Frames are sent one after the
     * other in both directions.
     */
    public static final class SessionChannel {

        private final Session session;

        private volatile CompletableFuture<WebSocket> server;

        /**
         * Tail of the send chain, guarded by this object's monitor; each send replaces it with a
         * stage that runs after the previous one, keeping frames in order.
         */
        private CompletableFuture<?> sending;


        /**
         * Once set, later sends and closes are ignored.
         */
        private volatile boolean closed = false;

        SessionChannel(Session session) {
            this.session = session;
        }

        void connect(CompletableFuture<WebSocket> future) {
            synchronized (this) {
                this.server = future;
                this.sending = future;
            }
            future.whenComplete((ws, error) -> {
                // Only failure needs handling; on success the queued sends already wait on this
                // future.
                if (error != null) {
                    FineLoggerFactory.getLogger().warn("websocket relay failed to connect: " + error.getMessage());
                    closeSession(CloseReason.CloseCodes.TRY_AGAIN_LATER.getCode(), "websocket server unavailable");
                }
            });
        }

        /**
         * Relays a text frame from the browser.
         */
        public synchronized void sendText(String text, boolean last) {
            if (closed) {
                return;
            }
            // thenCompose starts this frame only after the previous send completed; once any stage
            // has failed, this send and all later ones are skipped.
            sending = sending.thenCompose(v -> server.join().sendText(text, last));
        }

        /**
         * Relays a binary frame from the browser; the buffer is copied.
         */
        public synchronized void sendBinary(ByteBuffer data, boolean last) {
            if (closed) {
                return;
            }
            // The send runs later, so the remaining bytes are copied now; flip makes the copy
            // readable from position zero.
            ByteBuffer copy = ByteBuffer.allocate(data.remaining());
            copy.put(data);
            copy.flip();
            sending = sending.thenCompose(v -> server.join().sendBinary(copy, last));
        }

        /**
         * Closes the server side; the browser side is closed by the container.
         */
        public synchronized void close(int code, String reason) {
            if (closed) {
                return;
            }
            closed = true;
            CompletableFuture<WebSocket> current = server;
            // Before connect there is no server side to close, though the channel is still marked
            // closed.
            if (current == null) {
                return;
            }
            // Only 1000 to 4999 other than 1005 and 1006 may be sent; for example 1006 becomes
            // 1000, while 4001 passes unchanged.
            int safeCode = code >= 1000 && code < 5000 && code != 1005 && code != 1006 ? code : WebSocket.NORMAL_CLOSURE;
            // The close frame waits for pending sends, succeeded or failed, so it follows every
            // queued frame.
            sending.whenComplete((v, e) -> current.thenAccept(ws -> ws.sendClose(safeCode, reason == null ? "" : reason)));
        }

        private void closeSession(int code, String reason) {
            // Removes its own entry because this path starts from the server side or a failed
            // connect, not from SessionChannelStorage.close.
            SessionChannelStorage.CHANNELS.remove(session.getId());
            close(code, reason);
            if (session.isOpen()) {
                try {
                    session.close(new CloseReason(CloseReason.CloseCodes.getCloseCode(code), reason));
                } catch (IOException | IllegalArgumentException ignore) {
                    // already gone
                }
            }
        }

        WebSocket.Listener listener() {
            return new WebSocket.Listener() {

                @Override
                public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
                    try {
                        // The session's basic remote is shared by the text and binary callbacks,
                        // so writes are serialized on the session.
                        synchronized (session) {
                            session.getBasicRemote().sendText(data.toString(), last);
                        }
                    } catch (IOException | IllegalStateException e) {
                        closeSession(CloseReason.CloseCodes.CLOSED_ABNORMALLY.getCode(), "relay failed");
                    }
                    // The next frame is requested only after this one was written, so the server
                    // side is read at the pace of the browser.
                    webSocket.request(1);
                    return null;
                }

                @Override
                public CompletionStage<?> onBinary(WebSocket webSocket, ByteBuffer data, boolean last) {
                    try {
                        synchronized (session) {
                            // Written before this method returns, so unlike in sendBinary no copy
                            // is needed.
                            session.getBasicRemote().sendBinary(data, last);
                        }
                    } catch (IOException | IllegalStateException e) {
                        closeSession(CloseReason.CloseCodes.CLOSED_ABNORMALLY.getCode(), "relay failed");
                    }
                    webSocket.request(1);
                    return null;
                }

                @Override
                public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
                    // 1005 and 1006 cannot be sent in a close frame, so they become 1000 for the
                    // browser.
                    closeSession(statusCode == 1005 || statusCode == 1006 ? 1000 : statusCode, reason);
                    return null;
                }

                @Override
                public void onError(WebSocket webSocket, Throwable error) {
                    FineLoggerFactory.getLogger().debug("websocket relay error: " + error.getMessage());
                    closeSession(CloseReason.CloseCodes.UNEXPECTED_CONDITION.getCode(), "relay error");
                }
            };
        }
    }

    /**
     * The relay only talks to this process's own socket.io server, whose certificate may be
     * self-signed.
     */
    private static final class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
