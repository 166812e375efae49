/*
 * Cluster scheduling contract: the node-role flags plus the publisher and subscriber used to pass
 * jobs between nodes.
 */
package com.fr.scheduler.cluster.mq;

/**
 * 经消息队列把调度和执行分到不同节点的集群调度
 */
public interface FineSchedulerMQClusterProvider {

    boolean isSchedulerNode();

    boolean isWorkerNode();

    FineSchedulerPublisher getPublisher();

    FineSchedulerSubscriber getSubscriber();
}
