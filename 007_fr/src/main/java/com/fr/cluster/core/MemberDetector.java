package com.fr.cluster.core;

/**
 * 集群成员监测
 */
public interface MemberDetector {

    /**
     * Whether the node with this id is currently a reachable member.
     */
    boolean isAlive(String nodeId);
}
