/*
 * Checks a node against a reference node. Probes are registered and removed to decide which traits
 * are compared.
 */
package com.fr.cluster.engine.member.consistence;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.member.consistence.probe.TraitConsistenceProbe;

/**
 * 检测节点与参考节点是否一致
 */
public interface ClusterConsistenceDetector {

    void registerProbe(TraitConsistenceProbe probe);

    void unregisterProbe(TraitConsistenceProbe probe);

    /**
     * @param nodeR 参考节点
     * @param nodeX 被检测的节点
     */
    void detect(ClusterNode nodeR, ClusterNode nodeX);
}
