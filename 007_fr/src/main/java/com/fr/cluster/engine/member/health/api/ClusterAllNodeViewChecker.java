package com.fr.cluster.engine.member.health.api;

import com.fr.cluster.core.ClusterNode;

/**
 * 全部节点视图的检查: 各节点看到的成员是否都正常, 恢复后让各节点追上集群状态
 */
public interface ClusterAllNodeViewChecker {

    /**
     * @return 本节点看到的成员中没有失联待定的
     */
    Boolean checkConnectivityHealth();

    /**
     * 本节点追上集群状态
     */
    void catchUpWith();

    /**
     * 节点从失联待定恢复后, 全部节点正常时让各节点追上集群状态
     *
     * @param node 恢复的节点
     */
    void catchUpWithAfterUnSuspect(ClusterNode node);
}
