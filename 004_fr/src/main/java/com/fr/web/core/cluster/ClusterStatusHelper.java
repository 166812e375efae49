/*
 * Static helpers that ask ClusterBridge whether the process runs in cluster mode, and which id the
 * current node has in the cluster view.
 */
package com.fr.web.core.cluster;

import com.fr.cluster.ClusterBridge;

/**
 * 当前节点在集群中的状态
 */
public class ClusterStatusHelper {

    private ClusterStatusHelper() {
    }

    /**
     * @return 是否以集群方式运行
     */
    public static boolean isClusterEnv() {
        return ClusterBridge.isClusterMode();
    }

    /**
     * @return 当前节点的id
     */
    public static String getCurrentNodeId() {
        return ClusterBridge.getView().getCurrentId();
    }
}
