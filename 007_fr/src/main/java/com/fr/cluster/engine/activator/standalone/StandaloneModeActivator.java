/*
 * Installs standalone versions of the cluster, member detector and shared memory store into
 * ClusterBridge, with fresh instances on each start.
 */
package com.fr.cluster.engine.activator.standalone;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.engine.core.StandaloneSharedMemoryStore;
import com.fr.cluster.engine.standalone.StandaloneCore;
import com.fr.cluster.engine.standalone.StandaloneMemberDetector;
import com.fr.module.Activator;

/**
 * 单机模式活动器。在单机模式情况下，设置集群处于单机模式是必要的。
 */
public class StandaloneModeActivator extends Activator {
    @Override
    public void start() {
        ClusterBridge.setCluster(new StandaloneCore());

        ClusterBridge.setMemberDetector(new StandaloneMemberDetector());

        ClusterBridge.setSharedMemoryStore(new StandaloneSharedMemoryStore());
    }

    /**
     * Unlike the cluster activator, stop clears all three bridge entries to null instead of
     * installing empty implementations.
     */
    @Override
    public void stop() {
        ClusterBridge.setCluster(null);

        ClusterBridge.setMemberDetector(null);

        ClusterBridge.setSharedMemoryStore(null);
    }
}
