/*
 * Singleton detector with no members: isAlive answers false for every id, this node's own
 * included.
 */
package com.fr.cluster.core;

/**
 * 集群核心卸载后的成员监测：没有可达成员
 */
public class EmptyMemberDetector implements MemberDetector {

    private static final EmptyMemberDetector INSTANCE = new EmptyMemberDetector();

    private EmptyMemberDetector() {
    }

    public static EmptyMemberDetector getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isAlive(String nodeId) {
        return false;
    }
}
