/*
 * Deletes stored scheduler instance records whose last trigger acquisition is older than a
 * configured number of days, and logs each removal. It runs as a platform job on whichever node
 * fires it.
 */
package com.fr.scheduler.instance.job;

import com.fr.cluster.core.ClusterNode;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.instance.entity.SchedulerInstanceInfoEntity;
import com.fr.scheduler.instance.storage.SchedulerInstanceInfoEntityStorage;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.scheduler.quartz.QuartzConfig;
import com.fr.third.v2.org.quartz.JobExecutionContext;

import java.util.concurrent.TimeUnit;

/**
 * 删除长时间没有再取过触发器的调度器实例记录
 */
public class SchedulerInstanceInfoCleanJob extends FineScheduleJob {

    @Override
    public void run(JobExecutionContext context, ClusterNode currentNode) throws Exception {
        // The setting is in days and is converted to milliseconds, so 7 becomes 604800000.
        long expiration = TimeUnit.DAYS.toMillis(QuartzConfig.getInstance().getSchedulerInstanceInfoExpirationPeriod());
        long now = System.currentTimeMillis();
        for (SchedulerInstanceInfoEntity entity : SchedulerInstanceInfoEntityStorage.getInstance().getAll()) {
            Long last = entity.getLastScheduleTimestamp();
            // A record that never stored a timestamp is removed too. The comparison is strict, so
            // a record exactly at the limit is kept.
            if (last == null || now - last > expiration) {
                SchedulerInstanceInfoEntityStorage.getInstance().delete(entity.getId());
                // The id and last time are read from the in-memory entity, which is still
                // available after the stored record is gone.
                FineLoggerFactory.getLogger().info("[Schedule] Scheduler instance {} removed, last seen {}", entity.getId(), entity.getLastScheduleTime());
            }
        }
    }
}
