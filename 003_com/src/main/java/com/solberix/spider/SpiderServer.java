/*
 * Runs the engine's gRPC server. main reads the port and an optional cluster flag, registers a
 * shutdown hook that calls stop, starts the server and then waits on it. start and stop share the
 * server field under the object's lock. start builds a Netty server with fourteen services and one
 * interceptor, and stop drains running calls before destroying the engine.
 */
package com.solberix.spider;

import com.lorbenex.grpc.shaded.io.grpc.Server;
import com.lorbenex.grpc.shaded.io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.config.GrpcKey;
import com.solberix.spider.impl.startup.SpiderStarter;
import com.solberix.spider.rpc.ConfigServiceImpl;
import com.solberix.spider.rpc.DashboardServiceImpl;
import com.solberix.spider.rpc.DataPrepareServiceImpl;
import com.solberix.spider.rpc.EngineMigrateServiceImpl;
import com.solberix.spider.rpc.FormulaServiceImpl;
import com.solberix.spider.rpc.InitServiceImpl;
import com.solberix.spider.rpc.MetaServiceImpl;
import com.solberix.spider.rpc.SourceQueryServiceImpl;
import com.solberix.spider.rpc.SourceUpdateServiceImpl;
import com.solberix.spider.rpc.SpaceServiceImpl;
import com.solberix.spider.rpc.SpiderAccessServiceImpl;
import com.solberix.spider.rpc.SpiderETLEditServiceImpl;
import com.solberix.spider.rpc.SpiderExecServiceImpl;
import com.solberix.spider.rpc.UpdateServiceImpl;
import com.solberix.spider.rpc.exception.SpiderExceptionHandlerInterceptor;
import com.fr.log.FineLoggerFactory;

import java.io.IOException;

/**
 * The engine process a host starts (see SpiderLocalProcess): serves every engine service over
 * gRPC on the given port until the process is stopped. The engine itself is set up by the host's
 * first initSpiderEngine call.
 * <p>
 * Arguments: the port, then whether the engine runs in a cluster (true or false).
 */
public class SpiderServer {

    private final int port;
    /**
     * Null before start and after stop. stop and blockUntilShutdown both check it, so neither acts
     * on a server that is not running.
     */
    private Server server;

    public SpiderServer(int port) {
        this.port = port;
    }

    public synchronized void start() throws IOException {
        // The message and metadata size caps are read from ClientConfig here, so they must be set
        // before start. The interceptor added on the builder applies to the calls of every service
        // added.
        server = NettyServerBuilder.forPort(port)
                .maxInboundMessageSize(ClientConfig.INSTANCE.getInt(GrpcKey.GRPC_MESSAGE_MAX_SIZE))
                .maxInboundMetadataSize(ClientConfig.INSTANCE.getInt(GrpcKey.GRPC_META_MAX_SIZE))
                .addService(new InitServiceImpl())
                .addService(new ConfigServiceImpl())
                .addService(new FormulaServiceImpl())
                .addService(new UpdateServiceImpl())
                .addService(new SourceUpdateServiceImpl())
                .addService(new EngineMigrateServiceImpl())
                .addService(new SpaceServiceImpl())
                .addService(new MetaServiceImpl())
                .addService(new DashboardServiceImpl())
                .addService(new SourceQueryServiceImpl())
                .addService(new SpiderAccessServiceImpl())
                .addService(new SpiderExecServiceImpl())
                .addService(new SpiderETLEditServiceImpl())
                .addService(new DataPrepareServiceImpl())
                .intercept(new SpiderExceptionHandlerInterceptor())
                .build()
                .start();
        FineLoggerFactory.getLogger().info("[SpiderServer] started on port {}", port);
    }

    /**
     * Stops taking calls, lets running calls end, and stops the engine.
     */
    public synchronized void stop() {
        // The null check makes a second stop do nothing, for example the shutdown hook running
        // after an explicit stop.
        if (server != null) {
            server.shutdown();
            try {
                // Waits for running calls to finish, so the engine is destroyed only after the
                // last call returns.
                server.awaitTermination();
            } catch (InterruptedException e) {
                // If the wait is interrupted, the flag is restored and stop still goes on to
                // destroy the engine.
                Thread.currentThread().interrupt();
            }
            server = null;
            SpiderStarter.INSTANCE.destroy();
            FineLoggerFactory.getLogger().info("[SpiderServer] stopped");
        }
    }

    private void blockUntilShutdown() throws InterruptedException {
        // The server is read under the lock but waited on outside it, because stop needs the same
        // lock and would otherwise wait behind this call.
        Server current;
        synchronized (this) {
            current = server;
        }
        if (current != null) {
            current.awaitTermination();
        }
    }

    public static void main(String[] args) throws Exception {
        // Without a port the process exits with status 2.
        if (args.length < 1) {
            System.err.println("usage: SpiderServer <port> [cluster]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0].trim());
        if (args.length > 1) {
            // Any value other than "true", in any letter case, sets cluster mode to false. The
            // flag is set before start builds the server.
            ClientConfig.INSTANCE.set(ClientPropertyKey.CLUSTER_MODE, Boolean.parseBoolean(args[1].trim()));
        }
        SpiderServer spiderServer = new SpiderServer(port);
        // The hook is added before start. Since stop takes the same lock, a hook that fires
        // mid-start waits until start returns and then stops the server.
        Runtime.getRuntime().addShutdownHook(new Thread(spiderServer::stop, "spider-server-shutdown"));
        spiderServer.start();
        spiderServer.blockUntilShutdown();
    }
}
