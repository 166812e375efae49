/*
 * Wraps a cluster server that runs inside the current JVM as a cluster node. A started flag drives
 * the lifecycle: start and connect set it, stop clears it, and getStatus maps it to a status. The
 * lifecycle methods are synchronized on the node, so each check of the flag and the change that
 * follows it happen together. Subclasses supply connect0 to attach to a server that is already
 * running instead of starting it.
 */
package com.lorbenex.polars.server.clusternode.localprocess;

import com.lorbenex.polars.node.ServerStatus;
import com.lorbenex.polars.server.ClusterServer;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.server.clusternode.AbstractClusterNode;
import com.lorbenex.polars.server.clusternode.ClusterNodeUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLocalProcessNode<T extends ClusterServer> extends AbstractClusterNode {
    protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractLocalProcessNode.class.getName());
    protected T server;
    protected ClusterServerConfig config;
    /**
     * True after start or connect returns normally and false after stop; it is set only after the
     * call returns, so a failing start or connect0 leaves it false.
     */
    private volatile boolean started;

    public AbstractLocalProcessNode(T server, ClusterServerConfig config) {
        this.server = server;
        this.config = config;
    }

    @Override
    public synchronized void start() throws Exception {
        if (!started) {
            ClusterNodeUtils.startServerLocalProcess(server, config);
            this.started = true;
        } else {
            LOGGER.warn("The node , type is {} already started", getClusterNodeRoleType());
        }
    }

    @Override
    public synchronized void connect() throws Exception {
        if (!started) {
            connect0();
            this.started = true;
        } else {
            LOGGER.warn("The node , type is {} already started", getClusterNodeRoleType());
        }
    }

    /**
     * Called by connect in place of starting the server, for a server that is already running in
     * this process.
     */
    protected abstract void connect0() throws Exception;

    @Override
    public synchronized boolean stop(long waitTimeOutMs) {
        if (started) {
            stopServer();
        } else {
            LOGGER.warn("The node , type is {} is not started, not need stop", getClusterNodeRoleType());
        }
        // Returns true in both branches.
        return true;
    }

    private void stopServer() {
        this.server.stop();
        started = false;
    }

    @Override
    public synchronized void destroy() {
        // Destroy is not supported for an in-process node: it always throws, so the node is shut
        // down through stop.
        throw new RuntimeException("can not destroy local process node");
    }

    @Override
    public synchronized ServerStatus getStatus() {
        // A started node reports LEISURE and any other reports TERMINATED; no busy state is
        // derived here.
        return started ? ServerStatus.LEISURE : ServerStatus.TERMINATED;
    }

    public T getServer() {
        return server;
    }
}
