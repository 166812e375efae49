/*
 * Runs a cluster node as a separate local OS process and controls it through the parent's node
 * manager client. start launches the process, learns the port it reports through the
 * connection-change callback, and opens the client on that port. connect instead opens the client
 * on the configured role port of a process that is already alive. stop asks the node to shut down
 * over the client and kills the process if it survives, while destroy kills it outright; the
 * client is released once the node is down.
 */
package com.lorbenex.polars.server.clusternode.subprocess;

import com.lorbenex.polars.process.LocalServerProcess;
import com.lorbenex.polars.server.ClusterServerConfig;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSubProcessNode extends AbstractRemoteControlNode {
    protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractSubProcessNode.class.getName());

    /**
     * Whether this process is alive, not a flag, decides what start, connect, stop and destroy do.
     */
    protected LocalServerProcess nodeSubProcess;

    public AbstractSubProcessNode(LocalServerProcess nodeSubProcess, ClusterServerConfig config) {
        super(config);
        this.nodeSubProcess = nodeSubProcess;
    }

    @Override
    public synchronized void start() throws Exception {
        if (!nodeSubProcess.isAlive()) {
            try {
                LOGGER.info("The node , type is {} start now!", getClusterNodeRoleType());
                // A holder is used because the lambda cannot assign a local; if no connection info
                // arrives before start returns, -1 stays and is used as the port.
                AtomicInteger monitorPort = new AtomicInteger(-1);
                nodeSubProcess.setConnectionChangeInfoConsumer(
                        connectionInfo -> {
                            monitorPort.set(connectionInfo.getPort());
                        }
                );
                nodeSubProcess.start();
                LOGGER.info("The node , type is {}  start successfully, init nodeManagerClient, port is {}!", getClusterNodeRoleType(), monitorPort.get());
                initNodeManagerClient(monitorPort.get());
                return;
            } catch (Throwable e) {
                LOGGER.info("node start failed!", e);
                throw new IllegalStateException(e);
            }
        } else {
            LOGGER.warn("The node , type is {} already started", getClusterNodeRoleType());
        }
    }


    @Override
    public synchronized void connect() throws Exception {
        if (!nodeSubProcess.isAlive()) {
            // Only a live process can be attached to, and the client uses the configured role
            // port, not a reported one.
            throw new IllegalStateException("node is not alive, cannot connect");
        }
        initNodeManagerClient(config.getClusterRolePort());
    }

    @Override
    public synchronized boolean stop(long waitTimeOutMs) {
        if (nodeSubProcess.isAlive()) {
            LOGGER.warn("The node , type is {} , stop now!", getClusterNodeRoleType());
            // On timeout the client stays open and false is returned, leaving the caller free to
            // retry or destroy.
            boolean stopped = nodeManagerClient.tryShutDown(0, waitTimeOutMs);
            if (!stopped) {
                LOGGER.info("The node , type is {} , stop timeout!", getClusterNodeRoleType());
                return false;
            }
            // The node accepted the shutdown but its process can outlive it, so the process is
            // killed to leave nothing running.
            if (nodeSubProcess.isAlive()) {
                LOGGER.warn("The node , type is {} , process is alive after stopped, destroy it!", getClusterNodeRoleType());
                nodeSubProcess.destroyForcibly();
            }
            LOGGER.info("The node , type is {} , stopped!", getClusterNodeRoleType());
            close0();
            return true;
        }
        // A process that is not alive still has its client released, which covers a process that
        // exited by itself.
        close0();
        LOGGER.warn("The node , type is {} is not started, not need stop", getClusterNodeRoleType());
        return true;
    }

    @Override
    public synchronized void destroy() {
        // The client is closed here whether or not the process was alive.
        if (nodeSubProcess.isAlive()) {
            nodeSubProcess.destroyForcibly();
            LOGGER.info("The node , type is {} , destroyed!", getClusterNodeRoleType());
            close0();
        } else {
            close0();
            LOGGER.warn("The node , type is {} is not started, not need destroy", getClusterNodeRoleType());
        }
    }


}
