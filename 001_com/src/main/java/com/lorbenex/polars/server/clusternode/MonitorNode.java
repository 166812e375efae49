/*
 * Cluster node whose role defaults to MONITOR unless an implementation overrides it.
 */
package com.lorbenex.polars.server.clusternode;

public interface MonitorNode extends ClusterNode {
    @Override
    default ClusterNodeRoleType getClusterNodeRoleType() {
        return ClusterNodeRoleType.MONITOR;
    }

    void ensureWorkerStopAndReportMaster() throws Exception;
}
