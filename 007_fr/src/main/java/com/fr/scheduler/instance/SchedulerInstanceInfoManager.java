/*
 * Keeps a database row for each scheduler thread on this node, built from trigger-acquire events,
 * and schedules a daily clean-up job. start() resolves the machine name on a background thread,
 * registers the event listener, and replaces the clean-up job. stop() undoes these steps. The
 * listener builds the row outside the cluster lock, then writes it through the storage singleton
 * while holding the lock. A single instance is created lazily through the holder class.
 */
package com.fr.scheduler.instance;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.lock.ClusterLock;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.enums.CronMisfireInstType;
import com.fr.scheduler.instance.entity.SchedulerInstanceInfoEntity;
import com.fr.scheduler.instance.job.SchedulerInstanceInfoCleanJob;
import com.fr.scheduler.instance.storage.SchedulerInstanceInfoEntityStorage;
import com.fr.scheduler.tool.FineJobBuilder;
import com.fr.scheduler.tool.FineScheduler;
import com.fr.scheduler.tool.FineTriggerBuilder;
import com.fr.third.v2.org.quartz.JobDetail;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.core.lorbenex.AcquireTriggerInfo;
import com.fr.workspace.WorkContext;

import java.lang.management.ManagementFactory;

/**
 * 用于记录调度实例信息到db
 */
public class SchedulerInstanceInfoManager {

    /**
     * Taken by name from the cluster lock factory. It is held around each storage write, so the
     * find-then-persist-or-merge in addOrUpdate does not interleave with other holders of the same
     * lock.
     */
    private final ClusterLock lock = ClusterBridge.getLockFactory().get("SchedulerInstanceInfo", "SchedulerInstanceInfo");

    private final String DEFAULT_MACHINE_NAME = "defaultMachineName";

    /**
     * Written by machineNameThread and read by listener threads. Until the lookup finishes, rows
     * are keyed with the default name, and rows written later under the real name do not update
     * them.
     */
    private volatile String machineName = DEFAULT_MACHINE_NAME;

    /**
     * Kept from the last start() so stop() can interrupt it. It stays null if start() was never
     * called.
     */
    private Thread machineNameThread;

    private final Listener<AcquireTriggerInfo> listener = new Listener<AcquireTriggerInfo>() {
        @Override
        public void on(Event event, AcquireTriggerInfo acquireTriggerInfo) {
            SchedulerInstanceInfoEntity schedulerInstanceInfoEntity = null;
            try {
                schedulerInstanceInfoEntity = new SchedulerInstanceInfoEntity();
                //id为机器名@quartz线程名，用于更新
                schedulerInstanceInfoEntity.setId(machineName + "@" + acquireTriggerInfo.getThreadName());
                schedulerInstanceInfoEntity.setSchedulerStartTime(acquireTriggerInfo.getSchedulerStartTime());
                schedulerInstanceInfoEntity.setWebInfPath(WorkContext.getCurrent().getPath());
                schedulerInstanceInfoEntity.setClusterId(ClusterBridge.getView().getCurrentId());
                schedulerInstanceInfoEntity.setIp(ClusterBridge.getView().getCurrent().getIP());
                schedulerInstanceInfoEntity.setAvailableThreadCount(acquireTriggerInfo.getAvailableThreadCount());
                schedulerInstanceInfoEntity.setTotalThreadCount(acquireTriggerInfo.getTotalThreadCount());
                schedulerInstanceInfoEntity.setAppointId(acquireTriggerInfo.getAppointId());

                schedulerInstanceInfoEntity.setLastScheduleTime(acquireTriggerInfo.getLastScheduleTime());
                // Local wall-clock time when the event was handled, separate from the
                // lastScheduleTime carried by the event.
                schedulerInstanceInfoEntity.setLastScheduleTimestamp(System.currentTimeMillis());
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("[Schedule] error assembling SchedulerInstanceInfoEntity", e);
                // Any failure while assembling the row drops this event's record, and the lock is
                // never taken.
                return;
            }

            // The lock is taken only after the entity is built, so it is held just for the
            // database write.
            lock.lock();
            try {
                SchedulerInstanceInfoEntityStorage.getInstance().addOrUpdate(schedulerInstanceInfoEntity);
            } catch (Exception e) {
                // Storage failures, which doWork wraps in RuntimeException, are logged and
                // swallowed, and the finally block still releases the lock.
                FineLoggerFactory.getLogger().error("[Schedule] error adding SchedulerInstanceInfoEntity", e);
            } finally {
                lock.unlock();
            }
        }
    };

    public static SchedulerInstanceInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void start() {
        // The name lookup runs off the calling thread, so start() does not wait for it.
        machineNameThread = new Thread(() -> {
            machineName = ManagementFactory.getRuntimeMXBean().getName();
        });
        machineNameThread.start();

        //监听获取触发器事件
        EventDispatcher.listen(AcquireTriggerInfo.ACQUIRE_TRIGGER_EVENT, listener);

        //添加定时清理调度实例信息任务
        try {
            // Removes any job under this key first, so repeated start() calls leave one freshly
            // submitted definition.
            FineScheduler.getInstance().revokeJob(JobKey.jobKey("schedulerInstanceInfoCleanJob", "schedulerInstanceInfoCleanJob"));
            // The cron fields are seconds, minutes, hours, and so on, so "0 0 3 * * ?" fires once
            // a day at 03:00:00.
            Trigger trigger = FineTriggerBuilder.newTrigger()
                    .withName("schedulerInstanceInfoCleanJob")
                    .withGroup("schedulerInstanceInfoCleanJob")
                    .startNow()
                    .neverEnd()
                    .cronSchedule("0 0 3 * * ?")
                    .withCronMisfireInst(CronMisfireInstType.IGNORE_ALL_MISFIRES_AND_BACK_TO_SCHEDULE)
                    .build();
            JobDetail jobDetail = FineJobBuilder.newJob()
                    .withName("schedulerInstanceInfoCleanJob")
                    .withGroup("schedulerInstanceInfoCleanJob")
                    .withoutDescription()
                    .withJobClass(SchedulerInstanceInfoCleanJob.class)
                    .withoutDataMap()
                    .build();
            FineScheduler.getInstance().submitJob(jobDetail, trigger);
        } catch (Exception e) {
            // A failed submit is only logged, and the event listener stays registered.
            FineLoggerFactory.getLogger().error("[Schedule] add schedulerInstanceInfoCleanJob failed.", e);
        }
    }

    public void stop() {
        if (machineNameThread != null) {
            try {
                machineNameThread.interrupt();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("[SchedulerInstance] interrupt machineNameThread failed.", e);
            }
        }
        EventDispatcher.stopListen(listener);

        try {
            // Uses the same name and group as start(), so it removes the job that start()
            // submitted.
            FineScheduler.getInstance().revokeJob(JobKey.jobKey("schedulerInstanceInfoCleanJob", "schedulerInstanceInfoCleanJob"));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("[Schedule] remove schedulerInstanceInfoCleanJob failed.", e);
        }
    }


    private static final class InstanceHolder {
        static final SchedulerInstanceInfoManager INSTANCE = new SchedulerInstanceInfoManager();
    }
}
