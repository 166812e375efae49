/*
 * Runs the master as a local subprocess and answers MasterNode queries over a MasterClient. After
 * the parent starts or connects and opens the node manager client, initMasterClient reads the
 * master's role info through that client. It then opens the MasterClient on the master's default
 * address. Queries need that client, so they work only between start or connect and close, and
 * node configuration lookups are not supported.
 */
package com.lorbenex.polars.server.clusternode.subprocess;

import com.lorbenex.polars.cluster.MasterState;
import com.lorbenex.polars.cluster.MonitorState;
import com.lorbenex.polars.cluster.NodeConfigurationBean;
import com.lorbenex.polars.cluster.WorkerState;
import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.server.clusternode.MasterNode;
import com.lorbenex.polars.server.master.MasterClient;

import java.io.IOException;
import java.util.Optional;

public class SubProcessMasterNode extends AbstractSubProcessNode implements MasterNode {
    /**
     * Null until start or connect and again after close.
     */
    private MasterClient masterClient;

    public SubProcessMasterNode(LocalMasterProcess masterProcess, ClusterServerConfig config) {
        super(masterProcess, config);
    }

    @Override
    public synchronized void start() throws Exception {
        super.start();
        // The master's address is read through the node manager client, so the parent's start or
        // connect must have opened it first.
        initMasterClient();
    }

    @Override
    public synchronized void connect() throws Exception {
        super.connect();
        initMasterClient();

    }

    private void initMasterClient() {
        // Created once, and again after a close. It is registered on closer so close() shuts it
        // together with the node manager client.
        if (masterClient == null) {
            RoleInfo roleInfo = getRoleInfo();
            Optional<ClusterAddress> defaultAddress = roleInfo.getClusterAddressSet().getDefaultAddress();
            // A role info with no default address fails here, before any client is created.
            Preconditions.checkArgument(defaultAddress.isPresent());
            masterClient = closer.register(new MasterClient(defaultAddress.get().getHost(), defaultAddress.get().getPort()));
        }
    }

    @Override
    public synchronized void close() throws IOException {
        // Clearing the field lets a later start or connect build a new client; the parent's closer
        // closes the old one whenever a node manager client exists.
        super.close();
        masterClient = null;
    }


    @Override
    public Optional<NodeConfigurationBean> getNodeConfiguration(RoleIdentity roleIdentity) {
        // Always throws UnsupportedOperationException for a subprocess master.
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<WorkerState> getWorkerState(SnapRoleIdentity snapRoleIdentity) {
        // Each query goes straight to the master client, which is null before start or connect and
        // after close.
        return masterClient.getWorkerState(snapRoleIdentity);
    }

    @Override
    public Optional<WorkerState> getWorkerState(RoleIdentity roleIdentity) {
        return masterClient.getWorkerState(roleIdentity);
    }

    @Override
    public Optional<MonitorState> getMonitorState(SnapRoleIdentity snapRoleIdentity) {
        return masterClient.getMonitorState(snapRoleIdentity);
    }

    @Override
    public Optional<MonitorState> getMonitorState(RoleIdentity roleIdentity) {
        return masterClient.getMonitorState(roleIdentity);
    }

    @Override
    public MasterState getMasterState() {
        return masterClient.getMasterState();
    }

    @Override
    public void unregisterMonitor(SnapRoleIdentity monitorRoleIdentity) {
        masterClient.unregisterMonitor(monitorRoleIdentity);
    }


    @Override
    protected long getNodeBusyTimeOutMs() {
        // Uses the general connection timeout as the busy timeout, whereas the monitor and worker
        // nodes use heartbeat intervals.
        return config.getConnectionTimeout();
    }
}
