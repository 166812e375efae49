package com.fr.cluster.engine.member.persistence;

import com.fr.cluster.core.NodeTrait;

/**
 * 集群节点信息的保存
 */
public interface ClusterPersistence {

    /**
     * 更新节点的一项特征，其他成员随后可见
     */
    void updateNodeTrait(String nodeId, NodeTrait trait);
}
