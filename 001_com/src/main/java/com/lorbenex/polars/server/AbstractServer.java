/*
 * Base gRPC server bootstrap. startServer binds a Netty server on the configured IP, moving to the
 * next port whenever the bind fails, and lets the subclass register services through addService.
 * It then tells the registered callbacks which port was actually used. It registers shutdown of
 * the gRPC server with the shared Closer, hands a stop callback to SystemExitManager, and blocks
 * until the server terminates. stop clears the callbacks and closes the Closer, which runs the
 * cleanup registered here and by subclasses.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.SystemExitManager;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.server.operation.ServerOperations;

import io.grpc.ServerBuilder;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.netty.shaded.io.netty.channel.unix.Errors;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public abstract class AbstractServer {

    protected io.grpc.Server server;

    protected DBManagerService manager;

    protected ServerOperations serverOperations;

    /**
     * Shared with subclasses, which register their own cleanup in it; stop closes it for all of
     * them.
     */
    protected Closer closer = Closer.create();

    private List<Consumer<ServerInfo>> serverStartedCallBacks = new ArrayList<>();

    public void start(ImmutableServerConfig config) throws Exception {
        startServer(config);
    }

    protected void startServer(ImmutableServerConfig config) throws InterruptedException, IOException {
        int port = config.getServerPreferPort();
        while (true) {
            try {
                InetSocketAddress address = new InetSocketAddress(config.getServerIP(), port);
                NettyServerBuilder nettyServerBuilder = NettyServerBuilder.forAddress(address);
                // The same configured size caps both inbound messages and inbound metadata.
                ServerBuilder<?> serverBuilder = addService(nettyServerBuilder
                        .maxInboundMessageSize(config.getConnectionMaxMessageSize())
                        .maxInboundMetadataSize(config.getConnectionMaxMessageSize()), config);
                server = serverBuilder.build().start();


                break;
            } catch (IOException e) {
                // port already taken: try the next one
                if (e.getCause() instanceof BindException || e.getCause() instanceof Errors.NativeIoException) {
                    // For example, a preferred port of 9000 that is in use leads to a retry on
                    // 9001, and so on until a bind succeeds.
                    port++;
                } else {
                    // Any other IOException ends startup immediately.
                    throw e;
                }
            }
        }

        // Callbacks see the bound port, which can differ from the preferred one after retries.
        ServerInfo info = ServerInfo.builder().setPort(port).build();
        serverStartedCallBacks.forEach(serverInfoConsumer -> serverInfoConsumer.accept(info));

        System.out.println("SubProcess started, port is " + port);

        closer.register(() -> {
            if (server != null) {
                try {
                    server.shutdown();
                    server = null;
                    System.out.println("BlockStreamServer stop");
                } catch (Throwable e) {
                    System.out.println("BlockStreamServer server stop failed");
                    e.printStackTrace();
                }
            }
        });

        SystemExitManager.systemClose(() -> {
            System.out.println("BlockStreamServer is shutting down");
            this.stop();
        });

        try {
            // Blocks the calling thread, so start does not return until the server terminates; an
            // interrupt while waiting triggers stop.
            server.awaitTermination();
        } catch (InterruptedException e) {
            stop();
        }
    }

    public void addServerStartedCallBack(Consumer<ServerInfo> serverStartedCallBack) {
        serverStartedCallBacks.add(serverStartedCallBack);
    }

    protected abstract ServerBuilder addService(ServerBuilder nettyServerBuilder, ImmutableServerConfig config);

    public synchronized void stop() {
        try {
            // The null check lets a second stop call pass; setting the list to null releases the
            // callbacks.
            if (serverStartedCallBacks != null) {
                serverStartedCallBacks.clear();
                serverStartedCallBacks = null;
            }
            closer.close();
        } catch (IOException e) {
            throw new IllegalStateException("Polars Server stop failed!", e);
        }
    }
}
