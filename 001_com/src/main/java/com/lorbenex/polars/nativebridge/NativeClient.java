/*
 * Wraps a gRPC channel in a blocking stub that runs and cancels native queries, and shuts the
 * channel down on close. Each call blocks until the server replies, and the reply is discarded.
 */
package com.lorbenex.polars.nativebridge;

import io.grpc.ManagedChannel;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeClient implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(NativeClient.class);
    private final ManagedChannel channel;
    private final NativeQueryServiceGrpc.NativeQueryServiceBlockingStub stub;

    private NativeClient(ManagedChannel channel, NativeQueryServiceGrpc.NativeQueryServiceBlockingStub stub) {
        this.channel = channel;
        this.stub = stub;
    }

    /**
     * The client takes over the channel from here on: close shuts it down, which also affects any
     * other user of the same channel.
     */
    public static NativeClient create(ManagedChannel channel) {
        return new NativeClient(channel, NativeQueryServiceGrpc.newBlockingStub(channel));
    }

    public void runQuery(NativeQueryRequest request) throws Exception{
        stub.runQuery(request);
    }

    public void cancel(NativeCancelRequest request) throws Exception{
        stub.cancel(request);
    }


    @Override
    public void close() throws IOException {
        try {
            // Waits at most 5 seconds, and calls still unfinished are not forced to stop.
            // Interruption is logged and the interrupt is kept.
            channel.shutdown().awaitTermination(5L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Only the exception message is logged, without the stack trace.
            LOGGER.error(e.getMessage());
            Thread.currentThread().interrupt();
        }
    }
}
