package com.lorbenex.polars.subprocess.module.detector;

import com.lorbenex.rpc.common.invoke.annotation.RPCMethod;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;

/**
 * The rpc service a subprocess calls to learn whether the process that started it is still
 * alive.
 */
public class AliveRpcService {
    private final SimpleAliveServer aliveServer;

    public AliveRpcService(SimpleAliveServer aliveServer) {
        this.aliveServer = aliveServer;
    }

    /**
     * A port free on this machine right now, for the alive rpc server to bind.
     */
    public static int getAvailablePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            socket.setReuseAddress(true);
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @RPCMethod
    public boolean isAlive(String id) {
        return aliveServer.isAlive(id);
    }
}
