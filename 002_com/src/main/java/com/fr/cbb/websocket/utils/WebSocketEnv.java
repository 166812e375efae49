package com.fr.cbb.websocket.utils;

import com.fr.cbb.websocket.core.WebSocketConfiguration;

/**
 * Process-wide state of the websocket service: the running configuration, the port the
 * socket.io server listens on, the protocol it runs with, and whether the web container's own
 * websocket support (JSR 356) is available and wanted.
 */
public final class WebSocketEnv {

    /**
     * Default limit for one text or binary message received through the web container, 8 KiB as
     * in Tomcat.
     */
    public static final int DEFAULT_MESSAGE_BUFFER_SIZE = 8192;

    private static volatile WebSocketConfiguration config = new WebSocketConfiguration();

    private static volatile int runningPort = -1;

    /**
     * The protocol enum of the web layer (PLAIN or SSL); only its name is looked at here.
     */
    private static volatile Object protocol;

    private static volatile String socketContext;

    private static volatile boolean supportJavaxWebSocket = false;

    private static volatile boolean useJavaxWebSocket = false;

    private static volatile int maxBinaryMessageBufferSize = DEFAULT_MESSAGE_BUFFER_SIZE;

    private static volatile int maxTextMessageBufferSize = DEFAULT_MESSAGE_BUFFER_SIZE;

    private WebSocketEnv() {
    }

    /**
     * Never null; a default configuration until the server is set up.
     */
    public static WebSocketConfiguration getConfig() {
        return config;
    }

    public static void setConfig(WebSocketConfiguration configuration) {
        config = configuration == null ? new WebSocketConfiguration() : configuration;
    }

    /**
     * @return the port of the running socket.io server, -1 before it started
     */
    public static int getRunningPort() {
        return runningPort;
    }

    public static void setRunningPort(int port) {
        runningPort = port;
    }

    public static Object getProtocol() {
        return protocol;
    }

    public static void setProtocol(Object value) {
        protocol = value;
    }

    /**
     * @return whether the server runs with TLS (the protocol's name is "SSL")
     */
    public static boolean isSSL() {
        Object current = protocol;
        if (current == null) {
            return false;
        }
        String name = current instanceof Enum ? ((Enum<?>) current).name() : current.toString();
        return "SSL".equalsIgnoreCase(name);
    }

    /**
     * The socket.io context path; falls back to the configuration's context.
     */
    public static String getSocketContext() {
        String context = socketContext;
        return context == null || context.isEmpty() ? config.getContext() : context;
    }

    public static void setSocketContext(String context) {
        socketContext = context;
    }

    public static boolean isSupportJavaxWebSocket() {
        return supportJavaxWebSocket;
    }

    public static void setSupportJavaxWebSocket(boolean support) {
        supportJavaxWebSocket = support;
    }

    public static boolean isUseJavaxWebSocket() {
        return useJavaxWebSocket && supportJavaxWebSocket;
    }

    public static void setUseJavaxWebSocket(boolean use) {
        useJavaxWebSocket = use;
    }

    public static int getMaxBinaryMessageBufferSize() {
        return maxBinaryMessageBufferSize;
    }

    public static void setMaxBinaryMessageBufferSize(int size) {
        maxBinaryMessageBufferSize = size > 0 ? size : DEFAULT_MESSAGE_BUFFER_SIZE;
    }

    public static int getMaxTextMessageBufferSize() {
        return maxTextMessageBufferSize;
    }

    public static void setMaxTextMessageBufferSize(int size) {
        maxTextMessageBufferSize = size > 0 ? size : DEFAULT_MESSAGE_BUFFER_SIZE;
    }
}
