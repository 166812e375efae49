/*
 * Role a cluster node plays, defaulted by each node sub-interface.
 */
package com.lorbenex.polars.server.clusternode;

public enum ClusterNodeRoleType {
    MASTER,
    MONITOR,
    WORKER;
}
