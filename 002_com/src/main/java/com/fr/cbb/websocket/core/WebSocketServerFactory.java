package com.fr.cbb.websocket.core;

/**
 * Creates the websocket server and remembers the last one created.
 */
public final class WebSocketServerFactory {

    private static volatile WebSocketServerProvider server;

    private WebSocketServerFactory() {
    }

    /**
     * Creates a server for the configuration; a previously registered server that is still running
     * is stopped first.
     */
    public static synchronized WebSocketServerProvider registerWebSocketServer(WebSocketConfiguration configuration) {
        if (server != null && server.isStarted()) {
            server.stopImmediately();
        }
        server = new WebSocketServerProvider(configuration);
        return server;
    }

    /**
     * @return the registered server, or null
     */
    public static WebSocketServerProvider getWebSocketServer() {
        return server;
    }

    public static synchronized void unregisterWebSocketServer() {
        if (server != null) {
            server.stopImmediately();
            server = null;
        }
    }
}
