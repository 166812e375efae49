/*
 * Answers true to both node-role questions, unconditionally.
 */
package com.fr.scheduler;

/**
 * 集群调度：每个节点既调度也执行任务
 */
public class FineSchedulerClusterImpl {

    public boolean isSchedulerNode() {
        return true;
    }

    public boolean isWorkerNode() {
        return true;
    }
}
