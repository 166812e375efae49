/*
 * Reports whether the local machine can listen on a port by briefly opening a server socket there
 * and closing it again.
 */
package com.fr.network;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * 网络工具
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * @param port 端口
     * @return 本机能否监听该端口
     */
    public static boolean bindable(int port) {
        if (port < 0 || port > 65535) {
            return false;
        }
        // The socket is closed by try-with-resources as soon as binding succeeds; port 0 passes
        // the range check and binds an ephemeral port, so it returns true.
        try (ServerSocket socket = new ServerSocket(port)) {
            socket.setReuseAddress(true);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
