/*
 * Immutable holder for the channel, the local node and the replicated map. ClusterCore builds one
 * in its constructor, and the map it exposes is the same one the core writes its "node:" entries
 * into, so other users of this map must keep their keys apart.
 */
package com.fr.cluster.engine.core;

import com.fr.cluster.engine.member.persistence.FineClusterNode;
import com.fr.third.jgroups.JChannel;

import java.util.concurrent.ConcurrentMap;

/**
 * 集群核心运行时的上下文：通道、本机节点和在全体成员间复制的数据
 */
public class ClusterContext {

    private final JChannel channel;
    private final FineClusterNode currentNode;
    private final ConcurrentMap<String, Object> replicated;

    public ClusterContext(JChannel channel, FineClusterNode currentNode, ConcurrentMap<String, Object> replicated) {
        this.channel = channel;
        this.currentNode = currentNode;
        this.replicated = replicated;
    }

    public JChannel getChannel() {
        return channel;
    }

    public FineClusterNode getCurrentNode() {
        return currentNode;
    }

    /**
     * @return 在全体成员间复制的键值，写入后所有成员可见
     */
    public ConcurrentMap<String, Object> getReplicated() {
        return replicated;
    }
}
