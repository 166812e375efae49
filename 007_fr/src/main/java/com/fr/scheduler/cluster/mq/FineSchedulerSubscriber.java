/*
 * Registers a JobListener callback, which takes one MQJobInfo on each call to onJob.
 */
package com.fr.scheduler.cluster.mq;

import com.fr.scheduler.job.mq.MQJobInfo;

/**
 * 工作节点接收待执行的任务
 */
@FunctionalInterface
public interface FineSchedulerSubscriber {

    void subscribe(JobListener listener);

    @FunctionalInterface
    interface JobListener {
        void onJob(MQJobInfo info);
    }
}
