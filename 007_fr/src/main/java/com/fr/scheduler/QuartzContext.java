/*
 * Lazily creates, starts and holds one Quartz scheduler for the process. On its first call,
 * getScheduler builds the scheduler from fixed properties plus a configured thread count. shutdown
 * stops it and clears the field, so the next getScheduler builds a new one.
 */
package com.fr.scheduler;

import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.quartz.QuartzConfig;
import com.fr.third.v2.org.quartz.Scheduler;
import com.fr.third.v2.org.quartz.SchedulerException;
import com.fr.third.v2.org.quartz.impl.StdSchedulerFactory;

import java.util.Properties;

/**
 * 持有平台唯一的Quartz调度器。首次使用时按配置创建并启动。
 */
public class QuartzContext {

    private static final QuartzContext INSTANCE = new QuartzContext();

    private static final String SCHEDULER_NAME = "FineScheduler";

    /**
     * Volatile for the double-checked locking in getScheduler, so the unsynchronized first read
     * never sees a half-built scheduler.
     */
    private volatile Scheduler scheduler;

    private QuartzContext() {
    }

    public static QuartzContext getInstance() {
        return INSTANCE;
    }

    /**
     * The running scheduler; created and started on first use.
     */
    public Scheduler getScheduler() {
        if (scheduler == null) {
            // Locks on this, the same monitor shutdown holds, so creation and shutdown never
            // interleave.
            synchronized (this) {
                if (scheduler == null) {
                    scheduler = createScheduler();
                }
            }
        }
        return scheduler;
    }

    private Scheduler createScheduler() {
        Properties properties = new Properties();
        properties.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, SCHEDULER_NAME);
        properties.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_CLASS, "com.fr.third.v2.org.quartz.simpl.SimpleThreadPool");
        properties.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_PREFIX + ".threadCount", String.valueOf(threadCount()));
        // RAMJobStore keeps jobs and triggers only in memory, so they are lost when the process
        // stops.
        properties.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, "com.fr.third.v2.org.quartz.simpl.RAMJobStore");
        try {
            Scheduler created = new StdSchedulerFactory(properties).getScheduler();
            // Started before it is stored, so callers always receive a running scheduler.
            created.start();
            return created;
        } catch (SchedulerException e) {
            // The field stays null on failure, so the next getScheduler call tries again.
            throw new IllegalStateException("[Schedule] Cannot start the scheduler: " + e.getMessage(), e);
        }
    }

    private static int threadCount() {
        try {
            // At least one thread: a configured 0 or a negative count becomes 1. Any failure
            // reading the config falls back to 10.
            return Math.max(1, QuartzConfig.getInstance().getThreadCount());
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().warn("[Schedule] Thread count not configured, using 10: {}", e.getMessage());
            return 10;
        }
    }

    /**
     * Stops the scheduler, waiting for running jobs to finish.
     */
    public synchronized void shutdown() {
        if (scheduler != null) {
            try {
                scheduler.shutdown(true);
            } catch (SchedulerException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            // Cleared even when shutdown threw, so a later getScheduler creates a fresh scheduler.
            scheduler = null;
        }
    }
}
