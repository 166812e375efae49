/*
 * Runs a gRPC server for one cluster role. createServerBuilder turns configuration into a builder
 * with a port or bind address, inbound size limits and, for Netty builders, keepalive settings,
 * and subclasses register their services through addService. startGrpcServer builds and starts the
 * server, runs the startNode and starPlugin hooks, hands a ServerInfo to every registered
 * callback, then blocks until termination. The server field must be null for a start; stop shuts
 * the server down and clears the field so a later start is allowed.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.grpc.ServerBuilder;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public abstract class ClusterServer {
    protected io.grpc.Server server;
    /**
     * Callbacks run in registration order once the server is up; one added after startGrpcServer
     * has passed that point is not called for that start.
     */
    private final List<Consumer<ServerInfo>> serverStartedCallBack = new ArrayList<>();

    public ClusterServer() {
    }

    private ServerBuilder<?> genServerBuilder(Configuration config) {
        ServerBuilder<?> serverBuilder = createServerBuilder(config);
        this.addService(serverBuilder);
        return serverBuilder;
    }

    public static ServerBuilder<?> createServerBuilder(Configuration config) {
        ServerBuilder<?> serverBuilder;
        int port = config.getIntValue(Keys.CLUSTER_ROLE_NET_PORT);
        // With a bind IP the server listens on that address only; without it, forPort listens on
        // the port on all interfaces.
        if (config.containsKey(Keys.CLUSTER_ROLE_NET_BIND_IP)) {
            String ip = config.getStringValue(Keys.CLUSTER_ROLE_NET_BIND_IP);
            InetSocketAddress address = new InetSocketAddress(ip, port);
            serverBuilder = NettyServerBuilder.forAddress(address);
        } else {
            serverBuilder = ServerBuilder.forPort(port);
        }

        serverBuilder.maxInboundMessageSize(config.getIntValue(Keys.CLUSTER_NODE_CONNECTION_INBOUND_MESSAGE_SIZE)).maxInboundMetadataSize(config.getIntValue(Keys.CLUSTER_NODE_CONNECTION_INBOUND_METADATA_SIZE));
        // forPort may yield a builder for another transport, so keepalive is set only when the
        // builder really is Netty.
        if (serverBuilder instanceof NettyServerBuilder) {
            ((NettyServerBuilder)serverBuilder).keepAliveTime(config.getIntValue(Keys.GRPC_SERVER_KEEP_ALIVE_TIME_SECOND), TimeUnit.SECONDS).keepAliveTimeout(config.getIntValue(Keys.GRPC_SERVER_KEEP_ALIVE_TIMEOUT_SECOND), TimeUnit.SECONDS);
        }

        return serverBuilder;
    }

    protected abstract void addService(ServerBuilder<?> serverBuilder);

    public abstract void start(ClusterServerConfig config) throws Exception;

    protected void startNode() {
    }

    public void addServerStartedCallBack(Consumer<ServerInfo> callBack) {
        this.serverStartedCallBack.add(callBack);
    }

    protected String serverRole() {
        return this.getClass().getSimpleName();
    }

    protected void startGrpcServer(Configuration config) throws Exception {
        synchronized(this) {
            Preconditions.checkState(this.server == null, "Server:[%s] is running", new Object[]{this.getClass().getSimpleName()});
        }

        ServerBuilder<?> serverBuilder = this.genServerBuilder(config);
        this.server = serverBuilder.build().start();
        this.startNode();
        this.starPlugin();
        // The reported port is the configured value, not one read back from the started server.
        ServerInfo serverInfo = ServerInfo.builder().setPort(config.getIntValue(Keys.CLUSTER_ROLE_NET_PORT)).build();
        this.serverStartedCallBack.forEach((consumer) -> {
            consumer.accept(serverInfo);
        });
        System.out.println("SubProcess started, port is " + config.getIntValue(Keys.CLUSTER_ROLE_NET_PORT));

        try {
            // Blocks the calling thread until the server terminates; an interrupt shuts the server
            // down through stop.
            this.server.awaitTermination();
        } catch (InterruptedException e) {
            this.stop();
        }

    }

    protected void starPlugin() {
    }

    public synchronized void stop() {
        if (this.server != null) {
            try {
                this.server.shutdown();
                // Clearing the field lets the null check in startGrpcServer pass again.
                this.server = null;
                System.out.println(this.serverRole() + " stop");
            } catch (Throwable t) {
                System.out.println(this.serverRole() + " server stop failed");
                t.printStackTrace();
            }
        }

    }
}
