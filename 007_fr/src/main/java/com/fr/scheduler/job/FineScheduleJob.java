package com.fr.scheduler.job;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.third.v2.org.quartz.Job;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.JobExecutionException;

/**
 * 平台的定时任务：在当前节点上执行
 */
public abstract class FineScheduleJob implements Job {

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            run(context, ClusterBridge.getView().getCurrent());
        } catch (JobExecutionException e) {
            throw e;
        } catch (Exception e) {
            throw new JobExecutionException(e);
        }
    }

    /**
     * @param context     the Quartz context of this run
     * @param currentNode the node the job runs on
     */
    public abstract void run(JobExecutionContext context, ClusterNode currentNode) throws Exception;
}
