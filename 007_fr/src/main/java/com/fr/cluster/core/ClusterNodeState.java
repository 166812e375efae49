package com.fr.cluster.core;

/**
 * 节点在集群中的状态
 */
public enum ClusterNodeState {
    /**
     * 不在集群中
     */
    OutSide,
    /**
     * 正常的集群成员
     */
    Member,
    /**
     * 失联待定
     */
    Suspend
}
