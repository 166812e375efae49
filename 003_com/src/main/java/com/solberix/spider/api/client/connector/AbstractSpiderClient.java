/*
 * Holds the gRPC channel that every connector uses: open builds a plaintext Netty channel and
 * close shuts it down, so open must run before any call.
 */
package com.solberix.spider.api.client.connector;

import com.lorbenex.grpc.shaded.io.grpc.ManagedChannel;
import com.lorbenex.grpc.shaded.io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import com.solberix.spider.api.client.SpiderClient;

import java.util.concurrent.TimeUnit;

public abstract class AbstractSpiderClient implements SpiderClient {

    /**
     * 1_600_000_000 bytes, about 1.6 GB, fits the int that maxInboundMessageSize takes.
     */
    protected static final int DEFAULT_MAX_MESSAGE_SIZE = 1_600_000_000;
    protected ManagedChannel channel;

    @Override
    public void open(String ip, int port) {
        channel = NettyChannelBuilder.forAddress(ip, port)
            .maxInboundMessageSize(DEFAULT_MAX_MESSAGE_SIZE)
            .usePlaintext()
            .build();
    }

    @Override
    public void close() {
        channel.shutdownNow();
        try {
            // Waits at most one second for the shutdown.
            channel.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
