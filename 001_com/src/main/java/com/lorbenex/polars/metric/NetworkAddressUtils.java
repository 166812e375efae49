package com.lorbenex.polars.metric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class NetworkAddressUtils {

    private static final int CONNECT_TIMEOUT_MS = 200;

    /**
     * The first port from {@code from} upwards that nothing on this host listens on and that can be
     * bound.
     */
    public static int getNotServingLocalPort(int from) {
        for (int port = Math.max(from, 1); port <= 65535; port++) {
            if (!isLocalPortServing(port) && canBind(port)) {
                return port;
            }
        }
        throw new IllegalStateException("no free local port from " + from);
    }

    /**
     * True when a connection to the port on the loopback address succeeds.
     */
    public static boolean isLocalPortServing(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), CONNECT_TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean canBind(int port) {
        try (ServerSocket serverSocket = new ServerSocket(port)) {
            serverSocket.setReuseAddress(true);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
