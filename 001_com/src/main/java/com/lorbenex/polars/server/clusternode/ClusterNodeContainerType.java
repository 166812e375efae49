/*
 * Where a node runs; ClusterNodeFactory rejects K8S_CLIENT as unsupported.
 */
package com.lorbenex.polars.server.clusternode;

public enum ClusterNodeContainerType {
    LOCAL_PROCESS,

    SUB_PROCESS,

    K8S_CLIENT
}
