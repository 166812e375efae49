/*
 * Adapts the MasterServerClient contract to calls on Worker2MasterClient. Each method converts
 * server-side identities, role infos, machine info, configuration and heartbeat packages into
 * protobuf messages, mostly through Server2Proto. Each method sends one request and returns the
 * reply as is, except role lookup, which converts the reply back through Proto2Server. The client
 * field is the only instance state.
 */
package com.lorbenex.polars.server.node;

import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.client.Worker2MasterClient;
import com.lorbenex.polars.cluster.node.HeartbeatPackage;
import com.lorbenex.polars.cluster.node.MachineInfoBean;
import com.lorbenex.polars.cluster.node.MasterServerClient;
import com.lorbenex.polars.cluster.node.PolarsRuntimeMemoryInfoBean;
import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Key;
import com.lorbenex.polars.server.master.MonitorHeartBeatInfoProto;
import com.lorbenex.polars.server.master.WorkerHeartBeatInfoProto;
import com.lorbenex.polars.server.master.WorkerRoleIdentityWithMonitorSnapRoleIdentity;
import com.lorbenex.polars.server.master.WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity;
import com.lorbenex.polars.server.transform.Proto2Server;
import com.lorbenex.polars.server.transform.Server2Proto;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcMasterServerClient implements MasterServerClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(RpcMasterServerClient.class);
    /**
     * All requests go through this client; it is set once in the constructor.
     */
    private final Worker2MasterClient client;

    public RpcMasterServerClient(Worker2MasterClient client) {
        this.client = client;
    }

    @Override
    public long applyWorkerEpoch(SnapRoleIdentity monitor, RoleIdentity worker) {
        // The worker is sent as a plain RoleIdentity while the monitor is sent as a snapshot
        // identity; the master's epoch number is returned unchanged.
        return client.applyWorkerEpoch(
                WorkerRoleIdentityWithMonitorSnapRoleIdentity.newBuilder().setWorker(Server2Proto.transformRoleIdentity(worker))
                        .setMonitor(Server2Proto.transformSnapRoleIdentity(monitor)).build());
    }

    @Override
    public long applyMonitorEpoch(RoleIdentity monitor) {
        return client.applyMonitorEpoch(Server2Proto.transformRoleIdentity(monitor));
    }

    @Override
    public void registerWorker(SnapRoleIdentity monitor, SnapRoleIdentity worker) {
        // Unlike epoch application, registration sends snapshot identities for both the worker and
        // the monitor.
        client.registerWorker(WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity.newBuilder()
                .setWorker(Server2Proto.transformSnapRoleIdentity(worker))
                .setMonitor(Server2Proto.transformSnapRoleIdentity(monitor)).build());
    }

    @Override
    public void registerMonitor(SnapRoleIdentity monitor) {
        client.registerMonitor(Server2Proto.transformSnapRoleIdentity(monitor));
    }

    @Override
    public void startWorker(RoleInfo worker, MachineInfoBean machineInfo, Configuration configuration, PolarsRuntimeMemoryInfoBean polarsRuntimeMemoryInfoBean) {
        // Configuration is sent flattened to a name-to-value string map, alongside the role,
        // machine and memory info.
        client.startWorker(Server2Proto.transformRoleInfo(worker), Server2Proto.transformMachineInfo(machineInfo),
                configuration2Map(configuration), Server2Proto.transformRuntimeMemoryInfo(polarsRuntimeMemoryInfoBean));
    }

    @Override
    public void startMonitor(RoleInfo monitor, MachineInfoBean machineInfo, Configuration configuration) {
        client.startMonitor(Server2Proto.transformRoleInfo(monitor), Server2Proto.transformMachineInfo(machineInfo), configuration2Map(configuration));
    }


    /**
     * Keys are turned into their names and values are read through getValue, not taken from the
     * raw entry, so the map holds what getValue resolves; if two keys share a name, the entry
     * iterated last wins.
     */
    private Map<String, String> configuration2Map(Configuration configuration) {
        Set<Map.Entry<Key, String>> entries = configuration.getProps().entrySet();
        // Presized to the number of entries, since at most one map entry is written per property.
        HashMap<String, String> map = new HashMap<>(entries.size());
        for (Map.Entry<Key, String> entry : entries) {
            map.put(entry.getKey().getName(), configuration.getValue(entry.getKey()));
        }
        return map;
    }

    @Override
    public int getMonitorHeartbeatInterval() {
        return client.getMonitorHeartbeatInterval();
    }

    @Override
    public void workerSendHeartbeat(SnapRoleIdentity worker, SnapRoleIdentity monitor, List<HeartbeatPackage> packages) {
        // Packages are appended in list order; an empty list still sends a heartbeat carrying only
        // the two identities, and a null list throws NullPointerException before anything is sent.
        WorkerHeartBeatInfoProto.Builder builder = WorkerHeartBeatInfoProto.newBuilder()
                .setWorker(Server2Proto.transformSnapRoleIdentity(worker))
                .setMonitor(Server2Proto.transformSnapRoleIdentity(monitor));
        packages.forEach(
                heartbeatPackage -> builder.addAppendMessages(Server2Proto.transformHeartBeatMessage(heartbeatPackage))
        );
        client.workerHeartBeat(builder.build());
    }

    @Override
    public void unregisterWorker(SnapRoleIdentity worker) {
        client.unRegisterWorker(Server2Proto.transformSnapRoleIdentity(worker));
    }


    @Override
    public void unregisterMonitor(SnapRoleIdentity monitor) {
        client.unRegisterMonitor(Server2Proto.transformSnapRoleIdentity(monitor));
    }

    @Override
    public int getWorkerHeartbeatInterval() {
        return client.getWorkerHeartbeatInterval();
    }


    @Override
    public void monitorSendHeartbeat(SnapRoleIdentity monitor, List<HeartbeatPackage> packages) {
        // Same shape as the worker heartbeat, but the message carries only the monitor identity.
        MonitorHeartBeatInfoProto.Builder builder = MonitorHeartBeatInfoProto.newBuilder()
                .setMonitor(Server2Proto.transformSnapRoleIdentity(monitor));
        packages.forEach(
                heartbeatPackage -> builder.addAppendMessages(Server2Proto.transformHeartBeatMessage(heartbeatPackage))
        );
        client.monitorHeartBeat(builder.build());
    }

    @Override
    public void workerCrash(SnapRoleIdentity worker) {
        client.workerCrash(Server2Proto.transformSnapRoleIdentity(worker));
    }

    @Override
    public Optional<RoleInfo> getRoleInfoByIdentity(RoleIdentity identity) {
        // Empty when the master returns no role info for this identity.
        Optional<NodeRoleInfoProto> roleInfoByRoleIdentity = client.getRoleInfoByRoleIdentity(Server2Proto.transformRoleIdentity(identity));
        // If converting the reply throws UnknownHostException, the lambda logs it and returns
        // null, which Optional.map turns into empty; callers therefore see empty both for an
        // unknown role and for an address that cannot be resolved.
        return roleInfoByRoleIdentity.map(nodeRoleInfoProto -> {
            try {
                return Proto2Server.transformRoleInfo(nodeRoleInfoProto);
            } catch (UnknownHostException e) {
                // Logs the proto's address set so the host that failed to resolve can be seen.
                LOGGER.error(String.format("transform role info failed , address is %s", roleInfoByRoleIdentity.get()
                        .getAddressSet()), e);
                return null;
            }
        });
    }
}
