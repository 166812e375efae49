/*
 * Static holder for three cluster services: the cluster core, the member detector and the shared
 * memory store, which startup code installs through the setters. Each getter reads its volatile
 * field once and substitutes an Empty singleton when it is null. Callers therefore never get null.
 * Before setup, or after a setter is given null, they see a single local node, in-process locks,
 * no live members and a store that keeps nothing.
 */
package com.fr.cluster;

import com.fr.cluster.core.Cluster;
import com.fr.cluster.core.ClusterConfig;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.core.EmptyCluster;
import com.fr.cluster.core.EmptyMemberDetector;
import com.fr.cluster.core.EmptySharedMemoryStore;
import com.fr.cluster.core.MemberDetector;
import com.fr.cluster.core.SharedMemoryStore;
import com.fr.cluster.lock.ClusterLockFactory;

/**
 * 集群的对外入口。单机或集群活动器启动时设置实际实现；未设置时看作只有本机。
 */
public class ClusterBridge {

    private static volatile Cluster cluster;
    private static volatile MemberDetector memberDetector;
    private static volatile SharedMemoryStore sharedMemoryStore;

    private ClusterBridge() {
    }

    public static void setCluster(Cluster cluster) {
        ClusterBridge.cluster = cluster;
    }

    public static void setMemberDetector(MemberDetector memberDetector) {
        ClusterBridge.memberDetector = memberDetector;
    }

    public static void setSharedMemoryStore(SharedMemoryStore sharedMemoryStore) {
        ClusterBridge.sharedMemoryStore = sharedMemoryStore;
    }

    private static Cluster getCluster() {
        // Copying the volatile into a local ensures the null check and the return use the same
        // value even if another thread resets the field in between.
        Cluster current = cluster;
        return current == null ? EmptyCluster.getInstance() : current;
    }

    public static ClusterView getView() {
        return getCluster().getView();
    }

    public static ClusterLockFactory getLockFactory() {
        return getCluster().getLockFactory();
    }

    public static ClusterConfig getConfig() {
        // The cluster itself is returned as its config, because Cluster extends ClusterConfig.
        return getCluster();
    }

    public static boolean isClusterMode() {
        return getCluster().isCluster();
    }

    public static MemberDetector getMemberDetector() {
        MemberDetector current = memberDetector;
        return current == null ? EmptyMemberDetector.getInstance() : current;
    }

    public static SharedMemoryStore getSharedMemoryStore() {
        SharedMemoryStore current = sharedMemoryStore;
        return current == null ? EmptySharedMemoryStore.getInstance() : current;
    }
}
