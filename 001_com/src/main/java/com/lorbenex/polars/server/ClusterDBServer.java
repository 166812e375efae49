/*
 * Cluster variant of the server. start optionally installs a stack-printing security manager, has
 * the subclass create the DBNode in initNode, builds ServerOperations on the node's manager, and
 * starts the gRPC server from the node's configuration. The addService hook then registers the
 * subclass's services, a tracing interceptor when one is available, and the node's component
 * services, in that order. stop runs the parent stop first, then closes the node, the server
 * operations and the plugin manager.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.cluster.node.DBNode;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.grpc.trace.RpcTracingHandler;
import com.lorbenex.polars.grpc.trace.RpcTracingHandlerFactory;
import com.lorbenex.polars.server.operation.ServerOperations;
import com.lorbenex.polars.server.plugin.EmptyServerPluginManager;
import com.lorbenex.polars.server.plugin.ServerPluginManager;

import io.grpc.ServerBuilder;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ClusterDBServer extends ClusterServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterDBServer.class);
    protected DBNode node;
    protected ServerOperations serverOperations;
    /**
     * Starts as an EmptyServerPluginManager; stop closes whatever instance is held here.
     */
    protected ServerPluginManager serverPluginManager = new EmptyServerPluginManager();

    protected ClusterDBServer() {
    }

    @Override
    protected void addService(ServerBuilder<?> builder) {
        addService(builder, node.getManager());
        serverAddInterceptor(builder);
        node.registerComponentService(builder);
    }

    public ServerPluginManager getServerPluginManager() {
        return serverPluginManager;
    }

    @Override
    public void start(ClusterServerConfig config) throws Exception {
        // Only the value true, in any letter case, enables it; the default is false.
        if (config.getProperty(Keys.ENABLE_DEBUG_SYS_EXIT.getName(), "false").equalsIgnoreCase("true")) {
            System.setSecurityManager(new PrintStackSecurityManager());
        }
        // initNode must set node, since the next lines read node.getManager().
        initNode(config);
        serverOperations = new ServerOperations(this.node.getManager());
        this.startGrpcServer(this.node.getManager().getPolarsCenter().getOptions().getConfiguration());
    }

    public abstract void initNode(ClusterServerConfig config);

    @Override
    public void startNode() {
        this.node.start();
    }


    protected abstract ServerBuilder addService(ServerBuilder nettyServerBuilder, DBManagerService manager);

    @Override
    public synchronized void stop() {
        // The parent shutdown runs before the node is closed. Each later close has its own try, so
        // one failure does not skip the rest, and all of them are skipped when node is already
        // null.
        super.stop();
        if (node != null) {
            try {
                node.close();
                node = null;
                System.out.println("Polars Server stop");
            } catch (Throwable e) {
                System.out.println("Polars Server stop failed");
                e.printStackTrace();
            }

            try {
                serverOperations.close();
            } catch (Exception e) {
                System.out.println("Polars Server close server operations failed");
                e.printStackTrace();
            }
            try {
                serverPluginManager.close();
            } catch (Exception e) {
                System.out.println("Polars Server close server plugin failed");
                e.printStackTrace();
            }
        }
    }

    public DBManagerService getManager() {
        // Valid only after initNode has set node.
        return node.getManager();
    }

    /**
     * Every Throwable is caught, so tracing setup never stops server startup; without a handler
     * the server simply runs untraced.
     */
    protected void serverAddInterceptor(ServerBuilder serverBuilder) {
        try {
            Optional<RpcTracingHandler> rpcTracingHandler = RpcTracingHandlerFactory.getRpcTracingHandler();
            if (rpcTracingHandler.isPresent()) {
                serverBuilder.intercept(rpcTracingHandler.get().serverInterceptor());
            } else {
                LOGGER.info("ZipKin trace disabled");
            }
        } catch (Throwable e) {
            LOGGER.warn("Build zipkin trace interceptor failed, Trace disable", e);
        }
    }
}
