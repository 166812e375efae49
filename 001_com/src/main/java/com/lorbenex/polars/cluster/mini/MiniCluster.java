/*
 * Runs a whole cluster inside one JVM: an optional master, then monitor/worker pairs in which each
 * worker is built with the identity of the monitor started just before it. Each server starts on
 * its own thread, and startServer blocks until that server prints a start success or failure tag
 * on standard output, or until its start call ends. Every started server registers a stop action
 * with a shared Closer, so both close() and a failed constructor tear down whatever was already
 * running. Accessors hand out the servers' DBManagerService objects by index, at random, or by
 * configured function type.
 */
package com.lorbenex.polars.cluster.mini;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.server.ClusterServer;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.server.MasterServer;
import com.lorbenex.polars.server.MonitorServer;
import com.lorbenex.polars.server.WorkerServer;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.transport.TransportUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MiniCluster implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(MiniCluster.class);
    private final Closer closer = Closer.create();

    private final MasterServer masterServer;
    private final WorkerServer[] workerServers;

    private final Random random = new Random();
    private final ClusterServerConfig masterConfig;
    private final ClusterServerConfig[] monitorConfig;
    private final ClusterServerConfig[] workerConfig;

    public MiniCluster(ClusterServerConfig masterConfig, ClusterServerConfig[] monitorConfig, ClusterServerConfig[] workerConfig) {
        this.masterConfig = masterConfig;
        this.monitorConfig = monitorConfig;
        this.workerConfig = workerConfig;
        try {
            if (masterConfig != null) {
                this.masterServer = (MasterServer) startServer(new MasterServer(), masterConfig, "MasterServer");
            } else {
                this.masterServer = null;
            }
            // Monitor and worker configs are paired by index, so the arrays must have the same
            // length; a mismatch fails here and goes through the cleanup below.
            Preconditions.checkArgument(monitorConfig.length == workerConfig.length);
            this.workerServers = new WorkerServer[workerConfig.length];
            for (int i = 0; i < workerServers.length; i++) {
                // The monitor must be up before its worker, because the worker is constructed with
                // the monitor's identity.
                MonitorServer monitorServer = (MonitorServer) startServer(new MonitorServer(), monitorConfig[i], "MonitorServer_" + i);
                SnapRoleIdentity monitorSnapRoleIdentity = monitorServer.getMonitorSnapRoleIdentity();
                this.workerServers[i] = (WorkerServer) startServer(new WorkerServer(monitorSnapRoleIdentity), workerConfig[i], "WorkerServer_" + i);
            }
        } catch (Throwable throwable) {
            try {
                LOGGER.info("Start mini cluster get error, release resource");
                this.closer.close();
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
            throw new RuntimeException(throwable);
        }
    }

    public static MiniCluster createWithoutMaster(ClusterServerConfig[] monitorConfig, ClusterServerConfig[] workerConfig) {
        return new MiniCluster(null, monitorConfig, workerConfig);
    }

    private ClusterServer startServer(ClusterServer server, ClusterServerConfig config, String threadName) throws Exception {
        // System.out is process-wide, so servers are started one after another; the replacement
        // stream watches each printed line and puts the original stream back once a start tag
        // appears.
        PrintStream lastOut = System.out;
        // Starts with no permits; the first release, from a start tag or from the start thread
        // ending, unblocks the caller, and later releases do no harm because the semaphore is
        // acquired once.
        Semaphore semaphore = new Semaphore(0);
        AtomicBoolean error = new AtomicBoolean(false);
        System.setOut(new PrintStream(lastOut) {
            @Override
            public void println(String message) {
                super.println(message);
                if (TransportUtils.isServerStartSuccess(message)) {
                    System.setOut(lastOut);
                    semaphore.release();
                } else if (TransportUtils.isServerStartFailedTag(message)) {
                    System.setOut(lastOut);
                    error.compareAndSet(false, true);
                    LOGGER.error("start failed ");
                    semaphore.release();
                }
            }
        });
        Thread thread = new Thread(() -> {
            try {
                Thread.currentThread().setName(threadName);
                server.start(config);
            } catch (Throwable t) {
                t.printStackTrace();
                LOGGER.error("start failed ", t);
                error.compareAndSet(false, true);
            } finally {
                semaphore.release();
            }
        });
        // Registered before the thread starts, so a server whose start fails is still stopped
        // during cleanup.
        closer.register(() -> {
            server.stop();
            Utils.terminateThread(thread);
        });
        thread.start();
        semaphore.acquire();
        if (error.get()) {
            throw new RuntimeException("server start failed");
        }
        return server;
    }

    public MasterServer getMasterServer() {
        return masterServer;
    }

    public WorkerServer[] getWorkerServers() {
        return workerServers;
    }

    public DBManagerService getMasterDBManagerService() {
        return this.masterServer.getManager();
    }

    public DBManagerService getWorkerDBManagerService(int index) {
        return this.workerServers[index].getManager();
    }

    public DBManagerService getRandomWorkerDBManagerService() {
        // Uniform pick over all workers; with an empty array nextInt(0) throws
        // IllegalArgumentException.
        return this.workerServers[random.nextInt(workerServers.length)].getManager();
    }

    /**
     * 根据function type获取执行器
     */
    public Optional<DBManagerService> getExecuteWorker(String type) {
        // An empty type means any worker will do; otherwise the first worker in array order whose
        // configured worker function type equals the argument is returned, and no match gives an
        // empty Optional.
        if (type.isEmpty()) {
            return Optional.of(getRandomWorkerDBManagerService());
        }
        for (WorkerServer workerServer : workerServers) {
            if (workerServer.getManager().getPolarsCenter().getOptions().getConfiguration().getStringValue(Keys.WORKER_FUNCTION_TYPE).equals(type)) {
                return Optional.of(workerServer.getManager());
            }
        }
        return Optional.empty();
    }

    public ClusterServerConfig getMasterConfig() {
        return masterConfig;
    }

    public ClusterServerConfig[] getMonitorConfig() {
        return monitorConfig;
    }

    public ClusterServerConfig[] getWorkerConfig() {
        return workerConfig;
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
