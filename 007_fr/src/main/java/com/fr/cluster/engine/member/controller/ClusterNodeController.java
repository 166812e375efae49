/*
 * Brings this node back in line with the cluster after losing contact. It acts only when cluster
 * mode is on and a cluster context has been set.
 */
package com.fr.cluster.engine.member.controller;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.engine.core.ClusterContext;
import com.fr.cluster.engine.core.ClusterCore;
import com.fr.cluster.engine.member.beat.membership.NodeReachableHub;
import com.fr.cluster.engine.member.persistence.FineClusterNode;
import com.fr.cluster.engine.rpc.base.ClusterInvokerManager;

/**
 * 控制本节点在集群中的状态
 */
public class ClusterNodeController {

    /**
     * 失联恢复后追上集群状态: 重新登记本机节点信息(失联期间可能已被协调者清理), 并按当前视图更新可达节点.
     * 单机时没有可追的状态.
     */
    public void catchUpWith() {
        ClusterContext context = ClusterInvokerManager.getInstance().getContext();
        if (!ClusterBridge.isClusterMode() || context == null) {
            return;
        }
        FineClusterNode current = context.getCurrentNode();
        // The key is the node prefix plus the id, the same form ReplicatedPersistence reads, so
        // this put restores this node's entry for every member.
        context.getReplicated().put(ClusterCore.NODE_PREFIX + current.getID(), current);
        NodeReachableHub.getInstance().handleViewChange(ClusterBridge.getView());
    }
}
