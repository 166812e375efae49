/*
 * Starts a cluster worker process and serves its gRPC endpoints. The worker is bound to its
 * monitor's identity, which is passed in directly or read from system properties. initNode builds
 * the worker node from that identity and the config. addService then registers the worker,
 * operation, transaction, node, task, GC, status, cache and native task services against the
 * shared manager. Once the gRPC server is up, a callback hands its server info to the worker node.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.cluster.node.DBWorker;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.gc.WorkerGCServiceImpl;
import com.lorbenex.polars.execution.SystemExitManager;
import com.lorbenex.polars.execution.cpp.NativeTaskServiceImpl;
import com.lorbenex.polars.execution.task.rpc.TaskInfoMetaWorkerImpl;
import com.lorbenex.polars.net.client.RpcStatusManager;
import com.lorbenex.polars.net.client.WorkerStatusServiceImpl;
import com.lorbenex.polars.node.NodeManagerServiceImpl;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Throwables;
import com.lorbenex.polars.server.operation.OperationServiceImpl;
import com.lorbenex.polars.server.transaction.TransactionServiceImpl;
import com.lorbenex.polars.server.transform.Server2Proto;
import com.lorbenex.polars.server.worker.CacheServiceImpl;
import com.lorbenex.polars.server.worker.SimpleWorkerOperationEntry;
import com.lorbenex.polars.server.worker.WorkerMessageAccepter;
import com.lorbenex.polars.server.worker.WorkerOperationService;
import com.lorbenex.polars.server.worker.WorkerServiceImpl;
import com.lorbenex.polars.utils.Utils;

import io.grpc.ServerBuilder;

public class WorkerServer extends ClusterDBServer {

    /**
     * The monitor this worker belongs to: its id, epoch and role name, used when building the
     * worker node.
     */
    protected final SnapRoleIdentity monitorRoleIdentity;

    /**
     * Requires the three polars.cluster.worker.monitor properties. A missing one fails the
     * precondition, and an epoch that is not a whole number throws from Long.parseLong.
     */
    public WorkerServer() {
        String monitorEpoch = System.getProperty("polars.cluster.worker.monitor.version");
        Preconditions.checkArgument(monitorEpoch != null, "monitorEpoch can not be null");

        String monitorID = System.getProperty("polars.cluster.worker.monitor.id");
        Preconditions.checkArgument(monitorID != null, "monitorID can not be null");

        String monitorRoleName = System.getProperty("polars.cluster.worker.monitor.role.name");
        Preconditions.checkArgument(monitorRoleName != null, "monitorRoleName can not be null");

        this.monitorRoleIdentity = SnapRoleIdentity.create(monitorID, Long.parseLong(monitorEpoch), monitorRoleName);
    }

    public WorkerServer(SnapRoleIdentity monitorRoleIdentity) {
        this.monitorRoleIdentity = monitorRoleIdentity;
    }

    /**
     * Builds the monitor identity from its parts without reading system properties.
     */
    public WorkerServer(String id, long epoch, String roleName) {
        this.monitorRoleIdentity = SnapRoleIdentity.create(id, epoch, roleName);
    }

    public static void main(String... args) {
        try {
            WorkerServer workerServer = new WorkerServer();
            // Registered before start, so the stop callback is already in place while the server
            // comes up.
            SystemExitManager.systemClose(() -> {
                System.out.println(
                        workerServer.serverRole() + " is shutting down");
                workerServer.stop();
            });
            workerServer.start(ClusterServerConfig.createSystemConfig());
        } catch (Throwable t) {
            // Any failure during construction or start ends the process with status -1, printing
            // the message and full stack trace.
            Utils.exit(-1,
                    "SubProcess" + " started failed. \n" + t.getMessage() + "\n" + Throwables.getStackTraceAsString(t) + "\n"
                            + "SubProcess started failed. "
            );
        }
    }

    @Override
    public void initNode(ClusterServerConfig config) {
        // Sets the node that addService later casts to DBWorker.
        this.node = NodeBuilder.buildWorker(this.monitorRoleIdentity, config);
    }

    @Override
    protected ServerBuilder addService(ServerBuilder builder,
                                       DBManagerService manager) {
        // WorkerServiceImpl and its WorkerMessageAccepter share the worker node's executor. The
        // connection timeout, zero-copy and back-pressure settings come from the cluster
        // configuration. NodeManagerServiceImpl gets a supplier, so node info is read and
        // transformed each time it is asked for, not once at registration. The status service cast
        // requires the status manager to be an RpcStatusManager.
        ServerBuilder serverBuilder =
                builder.addService(
                                new WorkerServiceImpl(
                                        manager,
                                        ((DBWorker) this.node).getWorkerExecutor(),
                                        new SimpleWorkerOperationEntry(new WorkerMessageAccepter(((DBWorker) this.node).getWorkerExecutor())),
                                        manager.getPolarsCenter().getOptions().getConfiguration().getIntValue(Keys.CLUSTER_NODE_CONNECTION_TIMEOUT_MS),
                                        manager.getPolarsCenter().getOptions().getConfiguration().getBoolValue(Keys.CLUSTER_NODE_CONNECTION_ZERO_COPY_ENABLE),
                                        manager.getPolarsCenter().getOptions().getConfiguration().getBoolValue(Keys.CLUSTER_NODE_CONNECTION_BACK_PRESSURE_CONTROL_ENABLE)
                                ))
                        .addService(new OperationServiceImpl(manager, serverOperations))
                        .addService(new TransactionServiceImpl(manager))
                        .addService(new NodeManagerServiceImpl(() -> Server2Proto.transformRoleInfo(manager.getPolarsCenter().getClusterManager().getNodeInfo())))
                        .addService(new TaskInfoMetaWorkerImpl(manager.getPolarsCenter().getCommonServiceManager().getTaskPoolManager()))
                        .addService(WorkerGCServiceImpl.create(manager))
                        .addService(new WorkerStatusServiceImpl(
                                (RpcStatusManager) manager.getPolarsCenter().getCommonServiceManager().getStatusManager()))
                        .addService(new CacheServiceImpl(manager))
                        .addService(new WorkerOperationService(manager))
                        .addService(new NativeTaskServiceImpl());
        // Runs after the gRPC server has started and passes its server info to the worker node.
        addServerStartedCallBack(serverInfo ->
                ((DBWorker) this.node).notifyGRPCServiceStart(serverInfo));
        return serverBuilder;
    }
}
