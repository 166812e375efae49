/*
 * Keeps the running socket.io server in a volatile static field, so a set from one thread is
 * visible to others.
 */
package com.fr.web.socketio;

import com.fr.third.socketio.SocketIOServer;

/**
 * 持有当前运行的socket.io服务器
 */
public class SocketIOServerFactory {

    private static volatile SocketIOServer socketIOServer;

    private SocketIOServerFactory() {
    }

    public static void setSocketIOServer(SocketIOServer server) {
        socketIOServer = server;
    }
}
