/*
 * Hosts NativeTaskServiceImpl on a loopback-only gRPC server. It binds the first port from 20206
 * upward that is not already in use and reports that port to the callback it was given. Closing
 * shuts the server down and waits for it to stop.
 */
package com.lorbenex.polars.execution.cpp;

import com.lorbenex.polars.base.BaseCloseable;

import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.netty.shaded.io.netty.channel.unix.Errors;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeTaskStandaloneGrpcService extends BaseCloseable {

    private static final Logger LOGGER = LoggerFactory.getLogger(NativeTaskStandaloneGrpcService.class);
    private static final int DEFAULT_SERVICE_PORT = 20206;

    private Server server;
    /**
     * Called once with the bound port, after the server has started and its shutdown hook is
     * registered.
     */
    private final Consumer<Integer> grpcStartCallback;

    public NativeTaskStandaloneGrpcService(Consumer<Integer> grpcStartCallback) {
        this.grpcStartCallback = grpcStartCallback;
    }

    @Override
    protected void start0() {
        // Ports are tried in increasing order. For example, if 20206 and 20207 are in use, the
        // server binds 20208 and the callback receives 20208.
        int port = DEFAULT_SERVICE_PORT;
        while (true) {
            try {
                InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
                // Inbound size limits are raised to the int maximum so large pushed blocks are
                // accepted.
                ServerBuilder<?> serverBuilder = NettyServerBuilder.forAddress(address)
                        .maxInboundMessageSize(Integer.MAX_VALUE)
                        .maxInboundMetadataSize(Integer.MAX_VALUE)
                        .addService(new NativeTaskServiceImpl());
                this.server = serverBuilder.build().start();
                // On close, the server stops taking calls and the closer waits for it to finish.
                // If that wait is interrupted, the interrupt is logged and closing goes on.
                closer.register(() -> {
                    try {
                        server.shutdown().awaitTermination();
                    } catch (InterruptedException e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                });
                this.grpcStartCallback.accept(port);
                break;
            } catch (IOException ioException) {
                // port already taken: try the next one
                if (ioException.getCause() instanceof BindException ||
                        ioException.getCause() instanceof Errors.NativeIoException) {
                    // Only bind-style failures move on to the next port. Any other I/O failure
                    // ends startup with an unchecked exception.
                    port++;
                } else {
                    throw new RuntimeException(ioException);
                }
            }
        }
        LOGGER.info("native task grpc service started at port {}", port);
    }
}
