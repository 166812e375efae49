/*
 * Singleton detector for cluster mode. It answers isAlive by asking NodeReachableHub whether the
 * id is reachable, and ClusterCore updates the hub on every view change.
 */
package com.fr.cluster.engine.core;

import com.fr.cluster.core.MemberDetector;
import com.fr.cluster.engine.member.beat.membership.NodeReachableHub;

/**
 * 集群模式的成员检测：节点在当前集群视图中即为存活
 */
public class ClusterMemberDetector implements MemberDetector {

    private static final ClusterMemberDetector INSTANCE = new ClusterMemberDetector();

    public static ClusterMemberDetector getInstance() {
        return INSTANCE;
    }

    private ClusterMemberDetector() {
    }

    @Override
    public boolean isAlive(String nodeId) {
        return NodeReachableHub.getInstance().isReachable(nodeId);
    }
}
