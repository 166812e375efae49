/*
 * Cluster node defaulting to the WORKER role, adding no other methods.
 */
package com.lorbenex.polars.server.clusternode;

public interface WorkerNode extends ClusterNode {
    @Override
    default ClusterNodeRoleType getClusterNodeRoleType() {
        return ClusterNodeRoleType.WORKER;
    }
}
