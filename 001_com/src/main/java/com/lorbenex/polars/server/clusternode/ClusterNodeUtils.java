/*
 * Helpers that run a cluster server on its own thread in this JVM and tear down nodes, stopping
 * each one and destroying those that do not stop.
 */
package com.lorbenex.polars.server.clusternode;

import com.lorbenex.polars.process.ThrowableWrapper;
import com.lorbenex.polars.server.ClusterServer;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.server.ServerInfo;

import java.util.Optional;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterNodeUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterNodeUtils.class.getName());

    public static LocalProcessClusterServer startServerLocalProcess(ClusterServer server, ClusterServerConfig config) throws Exception {
        return startServerLocalProcess(server, config, Optional.empty());
    }

    /**
     * Blocks until the server signals startup or start() ends, whichever comes first. The
     * semaphore starts with no permits, and both the started callback and the thread's finally
     * block release one. A start() exception is stored and rethrown by checkException, so a failed
     * start surfaces here rather than dying with the thread. The user callback runs before the
     * release, so its effects are visible when this returns.
     */
    public static LocalProcessClusterServer startServerLocalProcess(ClusterServer server, ClusterServerConfig config, Optional<Consumer<ServerInfo>> serverStartedCallback) throws Exception {
        Semaphore semaphore = new Semaphore(0);
        ThrowableWrapper throwableWrapper = new ThrowableWrapper();
        server.addServerStartedCallBack(connectionInfo -> {
            serverStartedCallback.ifPresent(callback -> callback.accept(connectionInfo));
            semaphore.release();
        });
        Thread thread = new Thread(() -> {
            try {
                server.start(config);
            } catch (Exception e) {
                throwableWrapper.set(e);
            } finally {
                semaphore.release();
            }
        });
        thread.setName(server.getClass().getSimpleName() + config.getClusterRoleName());
        thread.start();
        semaphore.acquire();
        throwableWrapper.checkException();
        return LocalProcessClusterServer.create(server, thread);
    }

    public static void destroyNodesIfStopFailed(ClusterNode... nodes) {
        // Default wait is 5000 ms, and errors are only logged.
        destroyNodesIfStopFailed(TimeUnit.SECONDS.toMillis(5), Optional.empty(), nodes);
    }

    /**
     * A null node is skipped. A stop that returns true ends that node's handling, while false or
     * an exception leads to destroy(). Errors are logged and passed to the consumer, and the loop
     * moves on to the next node.
     */
    public static void destroyNodesIfStopFailed(long waitNodeStopTimeOutMs, Optional<Consumer<Exception>> exceptionConsumer, ClusterNode... nodes) {
        for (ClusterNode node : nodes) {
            if (node == null) {
                continue;
            }
            try {
                if (node.stop(waitNodeStopTimeOutMs)) {
                    continue;
                }
            } catch (Exception e) {
                LOGGER.warn("stop failed!", e);
                exceptionConsumer.ifPresent(consumer -> consumer.accept(e));
            }
            try {
                node.destroy();
            } catch (Exception e) {
                LOGGER.error("destroy failed!", e);
                exceptionConsumer.ifPresent(consumer -> consumer.accept(e));
            }
        }
    }
}
