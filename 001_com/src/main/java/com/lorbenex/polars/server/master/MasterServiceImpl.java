/*
 * Serves the master node's gRPC API for cluster membership: workers and monitors register, start,
 * heartbeat, crash, unload and unregister, and clients query epochs, states and node placement.
 * Each handler converts its proto request into server-side identities with Proto2Server, hands
 * them to the master node manager or the node configuration store, and turns any result back into
 * protos with Server2Proto. Start calls record a node's configuration before marking it started,
 * so later lookups by identity can resolve role info, addresses and startup config. Placement
 * queries build a plan over a fresh snapshot of the node info table inside a probe transaction.
 */
package com.lorbenex.polars.server.master;

import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.NodeRoleIdentityProto;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto;
import com.lorbenex.polars.cluster.MasterNodeCenter;
import com.lorbenex.polars.cluster.MasterNodeManager;
import com.lorbenex.polars.cluster.MasterState;
import com.lorbenex.polars.cluster.MonitorState;
import com.lorbenex.polars.cluster.NodeCalculatorSchedule;
import com.lorbenex.polars.cluster.NodeConfigurationBean;
import com.lorbenex.polars.cluster.NodeConfigurationManager;
import com.lorbenex.polars.cluster.NodeInfoTableForSchedule;
import com.lorbenex.polars.cluster.SimpleMasterNodeManager;
import com.lorbenex.polars.cluster.SimpleNodeSchedule;
import com.lorbenex.polars.cluster.SimpleRunner;
import com.lorbenex.polars.cluster.WorkerState;
import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.component.SimpleRoleInfo;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.etl.BlockDataSource;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.job.MasterTaskManager;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.Int64Value;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.monitor.MonitorClient;
import com.lorbenex.polars.server.transform.Proto2Server;
import com.lorbenex.polars.server.transform.Server2Proto;
import com.lorbenex.polars.server.worker.NodeSelectorProto;
import com.lorbenex.polars.spi.constant.sys.table.SystemTableField;
import com.lorbenex.polars.utils.ProbeTxnUtils;
import com.lorbenex.polars.utils.Utils;

import io.grpc.stub.StreamObserver;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every handler sends at most one message and then either completes or fails the call. Most
 * handlers wrap their work in a try/catch for Throwable and report failures through
 * ProtoThrowableUtils; the register, heartbeat, crash and epoch handlers do not catch here.
 */
public class MasterServiceImpl extends MasterServiceGrpc.MasterServiceImplBase {
    private static final Logger LOGGER = LoggerFactory.getLogger( MasterServiceImpl.class);
    /**
     * Used at construction to reach the cluster services and later to open and commit the probe
     * transaction around placement queries.
     */
    private final DBManagerService manager;
    private final NodeConfigurationManager nodeConfigurationManager;
    /**
     * Holds the manager taken from the MasterNodeCenter, not the center itself; getMasterState
     * casts it to SimpleMasterNodeManager.
     */
    private final MasterNodeManager nodeCenter;
    private final Configuration polarsOptions;
    /**
     * Serves only the selector-based lookup in getNodesBySelector.
     */
    private final SimpleNodeSchedule executorSchedule;
    private final NodeCalculatorSchedule nodeCalculatorSchedule;
    /**
     * Produces the rows of the node info system table that getNodesByRelationNode feeds to its
     * plan.
     */
    private final NodeInfoTableForSchedule nodeInfoTableForSchedule;
    private final Empty empty = Empty.newBuilder().build();

    /**
     * Construction fails with a precondition error if no master task manager is available, because
     * both schedules built here need it.
     */
    public MasterServiceImpl(DBManagerService manager, MasterNodeCenter nodeCenter, Configuration polarsOptions,
                             NodeCalculatorSchedule nodeCalculatorSchedule) {
        this.manager = manager;
        // Both managers must be taken from the center before the schedules are built, since
        // executorSchedule and nodeInfoTableForSchedule read the nodeConfigurationManager field.
        this.nodeCenter = nodeCenter.getMasterNodeManager();
        this.nodeConfigurationManager = nodeCenter.getNodeConfiguration();
        this.polarsOptions = polarsOptions;
        Optional<MasterTaskManager> masterTaskManager = manager.getPolarsCenter().getCommonServiceManager().getMasterTaskManager();
        Preconditions.checkArgument(masterTaskManager.isPresent(),"Can't get master task manager");
        // Both schedules read the same worker infos from the center and share one configuration
        // manager, so they see the same recorded nodes.
        executorSchedule = new SimpleNodeSchedule(nodeCenter.getWorkerInfos(),
                manager.getPolarsCenter().getClusterManager().getNodeInfo(),masterTaskManager.get(),nodeConfigurationManager);
        nodeInfoTableForSchedule = new NodeInfoTableForSchedule(nodeCenter.getWorkerInfos(),nodeConfigurationManager,masterTaskManager.get());
        this.nodeCalculatorSchedule = nodeCalculatorSchedule;
    }

    /**
     * Sends the fixed "success" reply and ends the call; callers use it only on their normal path,
     * after which nothing more may be sent.
     */
    private void infoSuccess(StreamObserver<InfoResponse> responseObserver) {
        responseObserver.onNext(InfoResponse.newBuilder().setInfo("success").build());
        responseObserver.onCompleted();
    }

    /**
     * Replies with the epoch number that the node manager assigns to this worker under the given
     * monitor.
     */
    @Override
    public void applyWorkerEpoch(WorkerRoleIdentityWithMonitorSnapRoleIdentity request, StreamObserver<Int64Value> responseObserver) {
        // The monitor is converted as a snap identity while the worker is a plain role identity,
        // and the manager takes the monitor first.
        responseObserver.onNext(Int64Value.of(nodeCenter.applyWorkerEpoch(Proto2Server.transformSnapRoleIdentity(request.getMonitor()), Proto2Server.transformRoleIdentity(request.getWorker()))));
        responseObserver.onCompleted();
    }

    @Override
    public void applyMonitorEpoch(NodeRoleIdentityProto request, StreamObserver<Int64Value> responseObserver) {
        responseObserver.onNext(Int64Value.of(nodeCenter.applyMonitorEpoch(Proto2Server.transformRoleIdentity(request))));
        responseObserver.onCompleted();
    }

    /**
     * Returns the manager's configured interval unchanged as an Int64Value.
     */
    @Override
    public void getWorkerHeartbeatInterval(Empty request, StreamObserver<Int64Value> responseObserver) {
        responseObserver.onNext(Int64Value.of(nodeCenter.getWorkerHeartbeatInterval()));
        responseObserver.onCompleted();
    }

    @Override
    public void getMonitorHeartbeatInterval(Empty request, StreamObserver<Int64Value> responseObserver) {
        responseObserver.onNext(Int64Value.of(nodeCenter.getMonitorHeartbeatInterval()));
        responseObserver.onCompleted();
    }

    /**
     * Registration failures are not caught here, so the success reply is sent only if
     * registerWorker returns normally.
     */
    @Override
    public void registerWorker(WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity request, StreamObserver<InfoResponse> responseObserver) {
        nodeCenter.registerWorker(Proto2Server.transformSnapRoleIdentity(request.getMonitor()), Proto2Server.transformSnapRoleIdentity(request.getWorker()));
        infoSuccess(responseObserver);
    }


    /**
     * The reply is sent as soon as the manager accepts the registration, and the worker-stop work
     * runs later on the background executor, so this call never waits on the monitor.
     */
    @Override
    public void registerMonitor(NodeSnapRoleIdentityProto request, StreamObserver<InfoResponse> responseObserver) {
        SnapRoleIdentity monitor = Proto2Server.transformSnapRoleIdentity(request);
        // In the background, connect to the monitor and have it make sure its worker is stopped
        nodeCenter.registerMonitor(monitor, snapRoleIdentity ->
            ExecutorManager.INSTANCE.getBackgroundExecutor().submit(() -> {
                // Looks up the configuration that monitorStart recorded, keyed by the monitor's
                // uuid and role name; without it the stop request cannot be sent and is only
                // logged.
                Optional<NodeConfigurationBean> monitorConfiguration = nodeConfigurationManager.getConfiguration(RoleIdentity.create(monitor.getUuid(), monitor.getRoleName()));
                if (monitorConfiguration.isPresent()) {
                    RoleInfo roleInfo = monitorConfiguration.get().getRoleInfo();
                    // The monitor must advertise the address it uses to reach the master meta
                    // service; that host and port are where the client connects.
                    Optional<ClusterAddress> toMasterMeta = roleInfo.getClusterAddressSet().getConnectMasterMetaAddress();
                    Preconditions.checkArgument(toMasterMeta.isPresent(), "The monitor:[%s]", roleInfo.getIdentity());
                    // Message sizes and the connect timeout come from the master's own options,
                    // not from the monitor's startup config.
                    MonitorClient client = new MonitorClient(toMasterMeta.get().getHost(), toMasterMeta.get().getPort(),
                            polarsOptions.getIntValue(Keys.CLUSTER_NODE_CONNECTION_INBOUND_MESSAGE_SIZE),
                            polarsOptions.getIntValue(Keys.CLUSTER_NODE_CONNECTION_INBOUND_MESSAGE_SIZE),
                            polarsOptions.getLongValue(Keys.CLUSTER_NODE_CONNECTION_TIMEOUT_MS));
                    Optional<Map<String, String>> startupConfig = monitorConfiguration.get().getStartupConfig();
                    // The key's default value is the fallback wait time, so it must exist before
                    // it is parsed.
                    Preconditions.checkArgument(Keys.MONITOR_KILL_WORKER_WAIT_TIME_MS.getDefaultValue() != null,
                            "Key : %s default value is null", Keys.MONITOR_KILL_WORKER_WAIT_TIME_MS.getName());
                    // The wait time starts at the default and is replaced by the monitor's startup
                    // config value when one is present and parses, e.g. "5000" gives 5000 ms,
                    // while "abc" logs the parse error and keeps the default.
                    long waitMills = Long.parseLong(Keys.MONITOR_KILL_WORKER_WAIT_TIME_MS.getDefaultValue());
                    if (startupConfig.isPresent()) {
                        String waitTime = startupConfig.get().get(Keys.MONITOR_KILL_WORKER_WAIT_TIME_MS.getName());
                        if (waitTime != null) {
                            try {
                                waitMills = Long.parseLong(waitTime);
                            } catch (Throwable e) {
                                LOGGER.error(String.format("Parse config : %s to long error, use default value : %s", Keys.MONITOR_KILL_WORKER_WAIT_TIME_MS.getName(),waitMills), e);
                            }
                        }
                    }
                    // The client is closed in finally, so the connection is released even when the
                    // stop-and-report call throws.
                    try {
                        client.ensureWorkerStopAndReportMaster(waitMills);
                    } finally {
                        client.close();
                    }
                } else {
                    LOGGER.error(String.format("cannot find monitorInfo by id %s, stop worker %s failed !", monitor, snapRoleIdentity));
                }
                // Returning null makes the lambda a Callable, which lets the body throw checked
                // exceptions without catching them.
                return null;
            }));
        infoSuccess(responseObserver);
    }

    /**
     * Records the monitor's role info, optional machine info and startup config first, then marks
     * the monitor started in the node manager.
     */
    @Override
    public void monitorStart(NodeStartInfoProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            SimpleRoleInfo roleInfo = Proto2Server.transformRoleInfo(request.getRoleInfo());
            // Machine info is stored as null when the request does not carry it; this bean has no
            // runtime memory info.
            nodeConfigurationManager.record(RoleIdentity.create(roleInfo.getIdentity()),
                    new NodeConfigurationBean(roleInfo, request.hasMachineInfo() ? Proto2Server.transformMachineInfo(request.getMachineInfo()) : null, request.getStartupConfigMap()));
            nodeCenter.startMonitor(roleInfo.getIdentity());
        } catch (UnknownHostException e) {
            // On a host resolution failure the call fails and returns early, so infoSuccess is
            // never reached and the call is not ended twice.
            responseObserver.onError(e);
            LOGGER.error("transform roleInfo failed ", e);
            return;
        }
        infoSuccess(responseObserver);
    }

    /**
     * Like monitorStart, but the bean also keeps runtime memory info when present, and the node is
     * started by the snap identity taken from the request proto.
     */
    @Override
    public void workerStart(NodeStartInfoProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            SimpleRoleInfo roleInfo = Proto2Server.transformRoleInfo(request.getRoleInfo());
            nodeConfigurationManager.record(RoleIdentity.create(roleInfo.getIdentity()),
                    new NodeConfigurationBean(roleInfo, request.hasMachineInfo() ? Proto2Server.transformMachineInfo(request.getMachineInfo()) : null,
                            request.getStartupConfigMap(), request.hasRuntimeMemoryInfo() ? Proto2Server.transformRuntimeMemoryInfo(request.getRuntimeMemoryInfo()) : null));
            nodeCenter.startWorker(Proto2Server.transformSnapRoleIdentity(request.getRoleInfo().getSnapRoleId()));
        } catch (UnknownHostException e) {
            responseObserver.onError(e);
            LOGGER.error("transform roleInfo failed ", e);
            return;
        }
        infoSuccess(responseObserver);
    }

    /**
     * Marks the worker as crashed in the node manager and replies success.
     */
    @Override
    public void workerCrash(NodeSnapRoleIdentityProto request, StreamObserver<InfoResponse> responseObserver) {
        nodeCenter.crashWorker(Proto2Server.transformSnapRoleIdentity(request));
        infoSuccess(responseObserver);
    }

    /**
     * The conversion sits inside the try, so a malformed identity is reported to the caller the
     * same way as a manager failure.
     */
    @Override
    public void unregisterWorker(NodeSnapRoleIdentityProto request,
            StreamObserver<InfoResponse> responseObserver) {
        try {
            SnapRoleIdentity snapRoleIdentity = Proto2Server.transformSnapRoleIdentity(request);
            nodeCenter.unregisterWorker(snapRoleIdentity);
            infoSuccess(responseObserver);
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    @Override
    public void unregisterMonitor(NodeSnapRoleIdentityProto request,
            StreamObserver<InfoResponse> responseObserver) {
        try {
            SnapRoleIdentity snapRoleIdentity = Proto2Server.transformSnapRoleIdentity(request);
            nodeCenter.unregisterMonitor(snapRoleIdentity);
            infoSuccess(responseObserver);
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }    }

    /**
     * The worker heartbeat carries its monitor's snap identity, which is passed to the manager
     * along with the worker's.
     */
    @Override
    public void workerHeartBeat(WorkerHeartBeatInfoProto request, StreamObserver<InfoResponse> responseObserver) {
        nodeCenter.workerHeartbeat(Proto2Server.transformSnapRoleIdentity(request.getMonitor()), Proto2Server.transformSnapRoleIdentity(request.getWorker()));
        infoSuccess(responseObserver);
    }

    @Override
    public void monitorHeartBeat(MonitorHeartBeatInfoProto request, StreamObserver<InfoResponse> responseObserver) {
        nodeCenter.monitorHeartbeat(Proto2Server.transformSnapRoleIdentity(request.getMonitor()));
        infoSuccess(responseObserver);
    }

    /**
     * Maps each role info chosen by the selector schedule to its proto and sends them all in one
     * response.
     */
    @Deprecated
    @Override
    public void getNodesBySelector(NodeSelectorProto request, StreamObserver<NodeSelectorResponse> responseObserver) {
        try {
            responseObserver.onNext(NodeSelectorResponse.newBuilder().addAllNodes(executorSchedule.getNodes(request).stream().map(Server2Proto::transformRoleInfo).collect(Collectors.toList())).build());
            responseObserver.onCompleted();
        }catch (Throwable t){
            LOGGER.error(t.getMessage(),t);
            ProtoThrowableUtils.onError(responseObserver,t);
        }
    }

    /**
     * Runs the request's plan against a snapshot of the node info table and returns the chosen
     * nodes; an empty table yields an empty node list without running any plan.
     */
    @Override
    public void getNodesByRelationNode(NodeProto request, StreamObserver<NodeSelectorResponse> responseObserver) {
        // The probe transaction on "sys_ts" is opened before any read and committed in finally, on
        // both the success and the failure path.
        long txnId = ProbeTxnUtils.beginTxn(this.manager,"sys_ts");
        try {
            List<NodeRoleInfoProto> nodeRoleInfos = new ArrayList<>();
            List<Object[]> data = new ArrayList<>();
            // The rows are drained into a list because they are used twice: for the empty check
            // and to build the block for every table scan in the plan.
            nodeInfoTableForSchedule.getData().forEachRemaining(data::add);
            if (!data.isEmpty()) {
                // Table scans of the node info table read the snapshot collected above
                nodeRoleInfos = nodeCalculatorSchedule.getNodes(Proto2Server.transformNode(request, (tableScanProto, planNodeBuilder) -> {
                    // Only scans of the node info table are allowed; any other table name fails
                    // the precondition and the call returns an error.
                    Preconditions.checkArgument(tableScanProto.getTableName().equals(SystemTableField.NODE_INFO_TABLE_META_INFO.getTableName()));
                    // Each column of the node info block meta becomes a variable reference with
                    // its name and type, and the collected rows become one block over those
                    // columns.
                    planNodeBuilder.dataSource(new BlockDataSource(Arrays.stream(SystemTableField.NODE_INFO_TABLE_META_INFO.getBlockMeta().getVariables())
                            .map(v -> new VariableReferenceExpression(v.getName(), v.getFieldType())).collect(Collectors.toList()),
                            Utils.getBlock(SystemTableField.NODE_INFO_TABLE_META_INFO.getBlockMeta(), data.toArray(new Object[0][]))));
                }, (dataSourceProto, planNodeBuilder) -> {
                    // Plans that contain a generic data source node are rejected.
                    throw new UnsupportedOperationException("Node schedule can't support dataSource node");
                }), p -> {
                    // Each plan produced by the calculator is executed by its own SimpleRunner.
                    SimpleRunner simpleRunner = new SimpleRunner(p);
                    return simpleRunner.run();
                }).stream().map(Server2Proto::transformRoleInfo).collect(Collectors.toList());
            }
            responseObserver.onNext(NodeSelectorResponse.newBuilder().addAllNodes(nodeRoleInfos).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            t.printStackTrace();
            ProtoThrowableUtils.onError(responseObserver, t, com.lorbenex.polars.spi.data.utils.Utils.printErrorStackInfo(10, t));
        }finally {
            ProbeTxnUtils.commitTxn(this.manager,"sys_ts",txnId);
        }
    }

    /**
     * When no configuration is recorded for the identity, the reply holds an empty node list
     * rather than an error.
     */
    @Override
    public void getNodesByIdentity(NodeRoleIdentityProto request,
            StreamObserver<NodeSelectorResponse> responseObserver) {
        try {
            NodeSelectorResponse.Builder builder = NodeSelectorResponse.newBuilder();
            nodeConfigurationManager.getConfiguration(Proto2Server.transformRoleIdentity(request)).ifPresent(nodeConfigurationBean -> builder.addNodes(Server2Proto.transformRoleInfo(nodeConfigurationBean.getRoleInfo())));
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Finds the monitor paired with the given worker; if there is none, the precondition throws
     * and the caller receives an error.
     */
    @Override
    public void getWorkerPairsMonitor(NodeRoleIdentityProto request,
            StreamObserver<NodeSnapRoleIdentityProto> responseObserver) {
        try {
            RoleIdentity snapRoleIdentity = Proto2Server.transformRoleIdentity(request);
            Optional<SnapRoleIdentity> workerPairsMonitor = nodeCenter.getWorkerPairsMonitor(snapRoleIdentity);
            Preconditions.checkArgument(workerPairsMonitor.isPresent(), String.format("Can't find worker : %s pairs monitor", snapRoleIdentity.toString()));
            responseObserver.onNext(Server2Proto.transformSnapRoleIdentity(workerPairsMonitor.get()));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Unloads the worker through the node manager and replies success; any failure, including
     * conversion, is returned as an error.
     */
    @Override
    public void unloadWorker(NodeSnapRoleIdentityProto request,
            StreamObserver<InfoResponse> responseObserver) {
        try {
            SnapRoleIdentity snapRoleIdentity = Proto2Server.transformSnapRoleIdentity(request);
            nodeCenter.unLoadWorker(snapRoleIdentity);
            infoSuccess(responseObserver);
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Same as unloadWorker, but for a monitor.
     */
    @Override
    public void unloadMonitor(NodeSnapRoleIdentityProto request,
            StreamObserver<InfoResponse> responseObserver) {
        try {
            SnapRoleIdentity snapRoleIdentity = Proto2Server.transformSnapRoleIdentity(request);
            nodeCenter.unLoadMonitor(snapRoleIdentity);
            infoSuccess(responseObserver);
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * The present flag tells an unknown worker apart from a known one; when absent, no state type
     * is set on the reply.
     */
    @Override
    public void getWorkerStateBySnap(NodeSnapRoleIdentityProto request,
            StreamObserver<WorkerStateProto> responseObserver) {
        try {
            Optional<WorkerState> workerState = nodeCenter.getWorkerState(Proto2Server.transformSnapRoleIdentity(request));
            if (workerState.isPresent()){
                WorkerStateProto workerStateProto = WorkerStateProto.newBuilder()
                        .setType(Server2Proto.convert(workerState.get())).setPresent(true).build();
                responseObserver.onNext(workerStateProto);
            }else {
                responseObserver.onNext(WorkerStateProto.newBuilder().setPresent(false).build());
            }
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Resolves the role identity to its recorded configuration, then asks the manager for the
     * state of that configuration's identity; present is false if either step finds nothing.
     */
    @Override
    public void getWorkerState(NodeRoleIdentityProto request,
            StreamObserver<WorkerStateProto> responseObserver) {
        try {
            Optional<NodeConfigurationBean> nodeConfiguration = getNodeConfiguration(Proto2Server.transformRoleIdentity(request));
            if (nodeConfiguration.isPresent()){
                Optional<WorkerState> workerState = nodeCenter.getWorkerState(nodeConfiguration.get().getRoleInfo().getIdentity());
                if (workerState.isPresent()){
                    WorkerStateProto workerStateProto = WorkerStateProto.newBuilder()
                            .setType(Server2Proto.convert(workerState.get())).setPresent(true).build();
                    responseObserver.onNext(workerStateProto);
                    responseObserver.onCompleted();
                    // Returning here keeps the fallback reply below from being sent as a second
                    // message.
                    return;
                }
            }
            responseObserver.onNext(WorkerStateProto.newBuilder().setPresent(false).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Fails with a precondition error while the configuration manager is null, and otherwise
     * returns the recorded configuration, which may be empty.
     */
    private Optional<NodeConfigurationBean> getNodeConfiguration(RoleIdentity roleIdentity) {
        Preconditions.checkArgument(nodeConfigurationManager != null, "master is not started!");
        return nodeConfigurationManager.getConfiguration(roleIdentity);
    }


    @Override
    public void getMasterState(Empty request, StreamObserver<MasterStateProto> responseObserver) {
        try {
            // Only SimpleMasterNodeManager exposes the master state; with any other manager type
            // the cast fails and the error is reported to the caller.
            MasterState state = ((SimpleMasterNodeManager)nodeCenter).getMasterState();
            responseObserver.onNext(MasterStateProto.newBuilder().setType(Server2Proto.convert(state)).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Monitor counterpart of getWorkerStateBySnap, with the same present flag rule.
     */
    @Override
    public void getMonitorStateBySnap(NodeSnapRoleIdentityProto request,
            StreamObserver<MonitorStateProto> responseObserver) {
        try {
            Optional<MonitorState> monitorState = nodeCenter.getMonitorState(Proto2Server.transformSnapRoleIdentity(request));
            if (monitorState.isPresent()){
                MonitorStateProto proto = MonitorStateProto.newBuilder().setPresent(true).setType(Server2Proto.convert(monitorState.get())).build();
                responseObserver.onNext(proto);
            }else {
                responseObserver.onNext(MonitorStateProto.newBuilder().setPresent(false).build());
            }
            responseObserver.onCompleted();
        }catch (Throwable t){
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Monitor counterpart of getWorkerState: the configuration lookup resolves the identity, and
     * present is false if the configuration or the state is missing.
     */
    @Override
    public void getMonitorState(NodeRoleIdentityProto request,
            StreamObserver<MonitorStateProto> responseObserver) {
        try {
            Optional<NodeConfigurationBean> nodeConfiguration = getNodeConfiguration(Proto2Server.transformRoleIdentity(request));
            if (nodeConfiguration.isPresent()){
                Optional<MonitorState> monitorState = nodeCenter.getMonitorState(nodeConfiguration.get().getRoleInfo().getIdentity());
                if (monitorState.isPresent()){
                    MonitorStateProto proto = MonitorStateProto.newBuilder().setPresent(true).setType(Server2Proto.convert(monitorState.get())).build();
                    responseObserver.onNext(proto);
                    responseObserver.onCompleted();
                    return;
                }
            }
            responseObserver.onNext(MonitorStateProto.newBuilder().setPresent(false).build());
            responseObserver.onCompleted();
        }catch (Throwable t){
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }

    }
}
