/*
 * Runnable base class whose helper removes an existing scheduler job by its key.
 */
package com.fr.update.runner;

import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.tool.FineScheduler;
import com.fr.third.v2.org.quartz.JobKey;

/**
 * 升级任务的执行器
 */
public abstract class ScheduleTaskRunner implements Runnable {

    /**
     * 撤销调度中残留的同名任务
     *
     * @param jobKey 任务键
     */
    protected void clearIfExist(JobKey jobKey) {
        // Any exception from the check or the revoke is logged and swallowed, so the caller
        // carries on as though the job was cleared.
        try {
            if (FineScheduler.getInstance().getScheduler().checkExists(jobKey)) {
                FineScheduler.getInstance().revokeJob(jobKey);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
