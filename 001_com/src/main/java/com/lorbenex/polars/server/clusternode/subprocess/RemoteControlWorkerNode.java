/*
 * Controls a worker node through a monitor. start asks a monitor client to start the worker,
 * connect asks it for an existing worker's info, and either way the port of the worker's default
 * address opens the node manager client. The monitor client comes from the supplier and is
 * registered on closer, so close releases it and resets the field to null, the field start and
 * connect check. stop asks the monitor first and then falls back to shutting the worker down over
 * the node manager client within the time left.
 */
package com.lorbenex.polars.server.clusternode.subprocess;

import com.lorbenex.polars.core.component.SimpleRoleInfo;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.server.clusternode.WorkerNode;
import com.lorbenex.polars.server.monitor.MonitorClient;
import com.lorbenex.polars.server.transform.Proto2Server;

import java.util.Optional;
import java.util.function.Supplier;

public class RemoteControlWorkerNode extends AbstractRemoteControlNode implements WorkerNode {

    /**
     * Called once by each start or connect that finds no monitor client; close shuts the client it
     * returns.
     */
    private final Supplier<MonitorClient> monitorClientSupplier;
    private MonitorClient monitorClient;


    public RemoteControlWorkerNode(Supplier<MonitorClient> monitorClientSupplier, ClusterServerConfig config) {
        super(config);
        this.monitorClientSupplier = monitorClientSupplier;
    }

    @Override
    public synchronized void start() throws Exception {
        if (monitorClient == null) {
            start0();
        } else {
            // A monitor client exists but the worker is down, so everything is closed and started
            // again.
            if (!nodeManagerClient.getStatus().isAlive()) {
                close0();
                start0();
            } else {
                LOGGER.warn("RemoteControlWorkerNode already started");
            }
        }
    }

    private void start0() throws Exception {
        monitorClient = monitorClientSupplier.get();
        // The cleanup also nulls the field, which lets start and connect create a new monitor
        // client after close.
        closer.register(() -> {
            monitorClient.close();
            monitorClient = null;
        });
        SimpleRoleInfo simpleRoleInfo = Proto2Server.transformRoleInfo(monitorClient.startWorker());
        initWorkerManagerClient(simpleRoleInfo);
    }

    private void initWorkerManagerClient(SimpleRoleInfo workerRoleInfoFromMonitor) throws Exception {
        Optional<ClusterAddress> workerAddress = workerRoleInfoFromMonitor.getClusterAddressSet().getDefaultAddress();

        Preconditions.checkArgument(workerAddress.isPresent(), "worker start failed");
        // Rejects a worker whose node id differs from this node's configured role id, so the
        // client never attaches to another node's worker.
        Preconditions.checkArgument(workerRoleInfoFromMonitor.getNodeId().equals(config.getClusterRoleID()), "worker is not control by monitor ");
        initNodeManagerClient(workerAddress.get().getPort());
    }


    @Override
    public synchronized void connect() throws Exception {
        if (monitorClient == null) {
            monitorClient = monitorClientSupplier.get();
            closer.register(() -> {
                monitorClient.close();
                monitorClient = null;
            });
            SimpleRoleInfo simpleRoleInfo = Proto2Server.transformRoleInfo(monitorClient.getWorkerInfo());
            initWorkerManagerClient(simpleRoleInfo);
        } else {
            LOGGER.warn("RemoteControlWorkerNode already started");
        }
    }

    @Override
    public synchronized boolean stop(long waitTimeOutMs) {
        if (monitorClient == null) {
            LOGGER.warn("RemoteControlWorkerNode not started");
            return true;
        }
        // The time spent on the monitor attempt is subtracted so that both steps share the
        // waitTimeOutMs budget; for example, 5000 ms allowed with 1200 spent leaves 3800 ms for
        // the direct shutdown.
        long t = System.currentTimeMillis();
        boolean success = monitorClient.stopWorker(waitTimeOutMs);
        long cost = System.currentTimeMillis() - t;
        if (!success) {
            success = nodeManagerClient.tryShutDown(0, waitTimeOutMs - cost);
        }
        // Clients are released only after a successful stop; after a failed stop they stay open
        // for a retry or destroy.
        if (success) {
            close0();
        }
        return success;
    }

    @Override
    public synchronized void destroy() throws Exception {
        monitorClient.destroyWorker();
        close0();
    }


    @Override
    protected long getNodeBusyTimeOutMs() {
        // The master-worker heartbeat interval serves as the client's busy timeout.
        return config.getConnectionClusterMasterWorkerHeartBeatInterval();
    }
}
