package com.lorbenex.rpc.server.api;

import java.io.Closeable;

/**
 * A running rpc server. Services can be added while it runs; shutdown stops it.
 */
public interface FineRpcServer extends Closeable {

    void addService(RpcServiceClassDefinition<?> definition);

    int getPort();

    /**
     * Stops accepting calls and waits a short while for running ones.
     */
    void shutdown();

    @Override
    default void close() {
        shutdown();
    }
}
