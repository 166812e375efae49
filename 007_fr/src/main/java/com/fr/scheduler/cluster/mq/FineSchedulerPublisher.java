/*
 * Single-method callback that sends one MQJobInfo onward for execution.
 */
package com.fr.scheduler.cluster.mq;

import com.fr.scheduler.job.mq.MQJobInfo;

/**
 * 调度节点发布待执行的任务
 */
@FunctionalInterface
public interface FineSchedulerPublisher {

    void publish(MQJobInfo info);
}
