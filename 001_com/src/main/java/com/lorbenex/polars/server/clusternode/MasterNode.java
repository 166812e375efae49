/*
 * Master cluster node that answers queries about node configuration and about worker, monitor and
 * master state. Lookups keyed by a role identity or a snapshot identity return Optional, so an
 * unknown key can yield empty rather than null.
 */
package com.lorbenex.polars.server.clusternode;

import com.lorbenex.polars.cluster.MasterState;
import com.lorbenex.polars.cluster.MonitorState;
import com.lorbenex.polars.cluster.NodeConfigurationBean;
import com.lorbenex.polars.cluster.WorkerState;
import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;

import java.util.Optional;

public interface MasterNode extends ClusterNode {

    Optional<NodeConfigurationBean> getNodeConfiguration(RoleIdentity roleId);

    Optional<WorkerState> getWorkerState(SnapRoleIdentity workerSlotSnap);

    Optional<WorkerState> getWorkerState(RoleIdentity roleId);

    Optional<MonitorState> getMonitorState(SnapRoleIdentity monitorSlotSnap);

    Optional<MonitorState> getMonitorState(RoleIdentity monitorRoleId);

    MasterState getMasterState();


    /**
     * Role defaults to MASTER, so implementations need not report it.
     */
    @Override
    default ClusterNodeRoleType getClusterNodeRoleType() {
        return ClusterNodeRoleType.MASTER;
    }

    void unregisterMonitor(SnapRoleIdentity snapRoleIdentity);
}
