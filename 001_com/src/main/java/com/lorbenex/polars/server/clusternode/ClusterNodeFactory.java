/*
 * Builds master nodes and monitor-worker node pairs for a chosen container type, optionally
 * starting them, and wraps existing servers or processes as nodes by calling connect().
 * Local-process nodes wrap a server object in this JVM, while sub-process nodes wrap a local
 * process built from a local-mode Config plus copied properties. Workers built here are
 * remote-control nodes that reach their monitor through a MonitorClient supplier. When that
 * supplier comes from a MonitorNode, it fails unless the monitor is alive and has the address it
 * needs.
 */
package com.lorbenex.polars.server.clusternode;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.node.ServerStatus;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.server.MasterServer;
import com.lorbenex.polars.server.MonitorServer;
import com.lorbenex.polars.server.clusternode.localprocess.LocalProcessMasterNode;
import com.lorbenex.polars.server.clusternode.localprocess.LocalProcessMonitorNode;
import com.lorbenex.polars.server.clusternode.subprocess.LocalMasterProcess;
import com.lorbenex.polars.server.clusternode.subprocess.LocalMonitorProcess;
import com.lorbenex.polars.server.clusternode.subprocess.RemoteControlWorkerNode;
import com.lorbenex.polars.server.clusternode.subprocess.SubProcessMasterNode;
import com.lorbenex.polars.server.clusternode.subprocess.SubProcessMonitorNode;
import com.lorbenex.polars.server.monitor.MonitorClient;
import com.lorbenex.polars.tools.Pair;

import java.io.IOException;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Supplier;

public class ClusterNodeFactory {
    /**
     * Only LOCAL_PROCESS and SUB_PROCESS are handled; K8S_CLIENT and any other value throw
     * UnsupportedOperationException. The node is returned unstarted.
     */
    public static MasterNode createMasterNode(ClusterNodeContainerType containerType, Properties masterProperties) {
        switch (containerType) {
            case LOCAL_PROCESS:
                return createLocalProcessMasterNode(ClusterServerConfig.create(masterProperties));
            case SUB_PROCESS:
                return createSubProcessMasterNode(ClusterServerConfig.create(masterProperties));
            default:
                throw new UnsupportedOperationException("unsupported masterContainer Type " + containerType);
        }
    }

    /**
     * Same dispatch as createMasterNode, but start() runs before returning; if start() throws, the
     * node is not returned and nothing here stops it.
     */
    public static MasterNode createAndStartMasterNode(ClusterNodeContainerType containerType, Properties masterProperties) throws Exception {
        switch (containerType) {
            case LOCAL_PROCESS:
                MasterNode masterNode = createLocalProcessMasterNode(ClusterServerConfig.create(masterProperties));
                masterNode.start();
                return masterNode;
            case SUB_PROCESS:
                MasterNode subProcessMasterNode = createSubProcessMasterNode(ClusterServerConfig.create(masterProperties));
                subProcessMasterNode.start();
                return subProcessMasterNode;
            default:
                throw new UnsupportedOperationException("unsupported masterContainer Type " + containerType);
        }
    }

    /**
     * The MasterServer lives in this JVM; the config is handed to the node as given.
     */
    private static MasterNode createLocalProcessMasterNode(ClusterServerConfig masterConfig) {
        return new LocalProcessMasterNode(new MasterServer(), masterConfig);
    }

    private static MasterNode createSubProcessMasterNode(ClusterServerConfig masterConfig) {
        Properties properties = new Properties();
        // Config entries are copied into a plain Properties so the same set feeds both the Config
        // builder and the process.
        properties.putAll(masterConfig);
        return new SubProcessMasterNode(new LocalMasterProcess(Config.newBuilder().setProperties(properties).setLocalMode().build(), properties), masterConfig);
    }

    /**
     * Builds the monitor and its worker without starting either; only LOCAL_PROCESS and
     * SUB_PROCESS are supported.
     */
    public static Pair<MonitorNode, WorkerNode> createMonitorWorkerNodePair(ClusterNodeContainerType monitorContainerType,
                                                                            Properties monitorPro,
                                                                            Properties workerPro) throws IOException {
        switch (monitorContainerType) {
            case LOCAL_PROCESS:
                return createMonitorWorkerNodePairLocalProcess(monitorPro, workerPro);
            case SUB_PROCESS:
                return createMonitorWorkerNodePairSubProcess(monitorPro, workerPro);
            default:
                throw new UnsupportedOperationException("unsupported monitorContainer Type " + monitorContainerType);
        }
    }

    public static Pair<MonitorNode, WorkerNode> createAndStartMonitorWorkerNodePair(ClusterNodeContainerType monitorContainerType,
                                                                                    Properties monitorPro,
                                                                                    Properties workerPro) throws Exception {
        Pair<MonitorNode, WorkerNode> pair;
        switch (monitorContainerType) {
            case LOCAL_PROCESS:
                pair = createMonitorWorkerNodePairLocalProcess(monitorPro, workerPro);
                break;
            case SUB_PROCESS:
                pair = createMonitorWorkerNodePairSubProcess(monitorPro, workerPro);
                break;
            default:
                throw new UnsupportedOperationException("unsupported monitorContainer Type " + monitorContainerType);
        }
        // The monitor starts before the worker because the worker's supplier rejects a monitor
        // that is not yet alive. If either start throws, the pair never reaches the caller and
        // nodes already started are not stopped here.
        pair.getKey().start();
        pair.getValue().start();
        return pair;
    }

    private static Pair<MonitorNode, WorkerNode> createMonitorWorkerNodePairLocalProcess(Properties monitorPro,
                                                                                         Properties workerPro) {
        ClusterServerConfig monitorClusterConfig = ClusterServerConfig.create(monitorPro);
        ClusterServerConfig workerClusterConfig = ClusterServerConfig.create(workerPro);
        MonitorServer monitorServer = new MonitorServer(Config.newBuilder().setProperties(workerPro).setLocalMode().build(), ClusterServerConfig.create(workerPro));

        LocalProcessMonitorNode monitorNode = new LocalProcessMonitorNode(monitorServer, monitorClusterConfig);
        // The supplier is a lambda, so the monitor check and client creation wait until the worker
        // asks for a client, and each call makes a new MonitorClient.
        return Pair.create(monitorNode, new RemoteControlWorkerNode(() -> ensureMonitorStartAndGetMonitorClient(monitorNode), workerClusterConfig));
    }

    private static Pair<MonitorNode, WorkerNode> createMonitorWorkerNodePairSubProcess(Properties monitorPro, Properties workerPro) {
        ClusterServerConfig monitorClusterConfig = ClusterServerConfig.create(monitorPro);
        ClusterServerConfig workerClusterConfig = ClusterServerConfig.create(workerPro);
        Properties properties = new Properties();
        properties.putAll(monitorClusterConfig);
        // Worker settings reach the monitor process under a renamed prefix: every "polars." in a
        // key becomes "polars.monitor.worker.", so polars.port becomes polars.monitor.worker.port.
        // Keys are cast to String. Monitor entries were copied first, so a renamed key equal to a
        // monitor key overwrites it.
        workerClusterConfig.entrySet().stream().forEach(entry -> properties.put(((String) entry.getKey()).replace("polars.", "polars.monitor.worker."), entry.getValue()));
        // Unlike the master path, the Config gets no properties; the merged set is passed only as
        // the second argument.
        LocalMonitorProcess monitorProcess = new LocalMonitorProcess(Config.newBuilder().setLocalMode().build(), properties);
        SubProcessMonitorNode subProcessMonitorNode = new SubProcessMonitorNode(monitorProcess, monitorClusterConfig);
        return Pair.create(subProcessMonitorNode, new RemoteControlWorkerNode(() -> ensureMonitorStartAndGetMonitorClient(subProcessMonitorNode), workerClusterConfig));
    }

    /**
     * Requires the monitor to be alive and to publish a default address; if either is missing,
     * Preconditions.checkArgument fails. The client is built from that address's host and port.
     */
    private static MonitorClient ensureMonitorStartAndGetMonitorClient(MonitorNode monitorNode) throws RuntimeException {
        ServerStatus status = monitorNode.getStatus();
        Preconditions.checkArgument(status.isAlive(), "start monitor first");
        RoleInfo roleInfo = monitorNode.getRoleInfo();
        Optional<ClusterAddress> defaultAddress = roleInfo.getClusterAddressSet().getDefaultAddress();
        Preconditions.checkArgument(defaultAddress.isPresent());
        return new MonitorClient(defaultAddress.get().getHost(), defaultAddress.get().getPort());
    }

    /**
     * Same checks as above, but uses the connect-client data address instead of the default one.
     */
    private static MonitorClient ensureMonitorStartAndGetMonitorClientForK8sNode(MonitorNode monitorNode) throws RuntimeException {
        ServerStatus status = monitorNode.getStatus();
        Preconditions.checkArgument(status.isAlive(), "start monitor first");
        RoleInfo roleInfo = monitorNode.getRoleInfo();
        Optional<ClusterAddress> defaultAddress = roleInfo.getClusterAddressSet().getConnectClientDataAddress();
        Preconditions.checkArgument(defaultAddress.isPresent());
        return new MonitorClient(defaultAddress.get().getHost(), defaultAddress.get().getPort());
    }

    /**
     * The connect methods wrap a given server, process or supplier in a node and call connect()
     * instead of start(); if connect() throws, no node is returned.
     */
    public static MasterNode connectLocalProcessMaster(MasterServer server, ClusterServerConfig config) throws Exception {
        LocalProcessMasterNode masterNode = new LocalProcessMasterNode(server, config);
        masterNode.connect();
        return masterNode;
    }

    public static MonitorNode connectLocalProcessMonitor(MonitorServer server, ClusterServerConfig config) throws Exception {
        LocalProcessMonitorNode monitorNode = new LocalProcessMonitorNode(server, config);
        monitorNode.connect();
        return monitorNode;
    }

    public static MasterNode connectSubProcessMaster(LocalMasterProcess server, ClusterServerConfig config) throws Exception {
        SubProcessMasterNode masterNode = new SubProcessMasterNode(server, config);
        masterNode.connect();
        return masterNode;
    }

    public static MonitorNode connectSubProcessMonitor(LocalMonitorProcess server, ClusterServerConfig config) throws Exception {
        SubProcessMonitorNode monitorNode = new SubProcessMonitorNode(server, config);
        monitorNode.connect();
        return monitorNode;
    }

    /**
     * The supplier is stored, not called here, so client creation waits until the node requests
     * one.
     */
    public static WorkerNode connectRemoteControlWorkerNode(Supplier<MonitorClient> monitorClientSupplier, ClusterServerConfig config) throws Exception {
        RemoteControlWorkerNode workerNode = new RemoteControlWorkerNode(monitorClientSupplier, config);
        workerNode.connect();
        return workerNode;
    }

    /**
     * Wraps the monitor in the same alive-and-default-address check used for the factory pairs,
     * run only when a client is requested.
     */
    public static WorkerNode connectRemoteControlWorkerNode(MonitorNode monitorNode, ClusterServerConfig config) throws Exception {
        return connectRemoteControlWorkerNode(() -> ensureMonitorStartAndGetMonitorClient(monitorNode), config);
    }

}
