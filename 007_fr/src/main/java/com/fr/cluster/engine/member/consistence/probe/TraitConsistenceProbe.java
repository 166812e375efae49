package com.fr.cluster.engine.member.consistence.probe;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.NodeTrait;
import com.fr.cluster.core.message.ConsistentMessage;

/**
 * 比较两个节点的某类特征是否一致
 */
public interface TraitConsistenceProbe {

    /**
     * @return 比较的特征类型，两个节点都有该特征时才比较
     */
    NodeTrait.Type interestType();

    /**
     * @param nodeR 参考节点
     * @param nodeX 被检测的节点
     */
    ConsistentMessage analyze(ClusterNode nodeR, ClusterNode nodeX) throws Exception;
}
