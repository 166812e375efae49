/*
 * Static entry point for member components; node persistence is always served by the single
 * ReplicatedPersistence instance.
 */
package com.fr.cluster.engine.member;

import com.fr.cluster.engine.member.persistence.ClusterPersistence;
import com.fr.cluster.engine.member.persistence.ReplicatedPersistence;

/**
 * 集群成员相关组件的入口
 */
public class ClusterMemberModule {

    private ClusterMemberModule() {
    }

    public static ClusterPersistence getClusterPersistence() {
        return ReplicatedPersistence.getInstance();
    }
}
