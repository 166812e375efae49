package com.fr.cluster.core;

/**
 * 集群部署信息
 */
public interface ClusterConfig {

    /**
     * Whether this node runs as a member of a cluster.
     */
    boolean isCluster();
}
