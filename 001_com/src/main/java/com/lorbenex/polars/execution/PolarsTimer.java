/*
 * Keeps a named registry of periodic jobs on a shared scheduled executor. A caller adds a
 * TaskRunnable under a name. It is wrapped in PolarsTimeTask and scheduled at a fixed rate, and
 * both the wrapper and its ScheduledFuture are stored under that name so remove can cancel it
 * later. The synchronized methods guard both maps through the instance monitor, and the executor
 * is obtained only in start0.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.base.BaseCloseable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description 用于启动定时任务的工具类
 */
public class PolarsTimer extends BaseCloseable {
    /**
     * Shared instance; the name constants below are the keys that jobs are registered under.
     */
    public static final PolarsTimer INSTANCE = new PolarsTimer();
    public static final String CLUSTER_GUARDIAN_NAME = "cluster_table_gc";
    public static final String STANDALONE_GUARDIAN_NAME = "table_gc";
    public static final String ENV_MONITOR = "env_monitor";
    public static final String SYNC_SYSTEM_TASK = "sync_sys_task";
    public static final String AUTO_SYNC_CONF_TASK = "auto_sync_config_task";
    public static final String TXN_TIMEOUT_CLEANER = "txn_timeout_cleaner";
    public static final String EXPIRE_WORKER_MONITOR = "expire_worker_monitor";


    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsTimer.class);
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, which fits in int arithmetic
     * before it is widened to long.
     */
    public static long PERIOD_DAY = 24 * 60 * 60 * 1000;
    private ScheduledExecutorService service;

    private Map<String, PolarsTimeTask> runnableMap = new HashMap<>();
    private Map<String, ScheduledFuture<?>> futureHashMap = new HashMap<>();

    public PolarsTimer() {
        // Registers with the inherited closer a step that cancels every stored future with
        // interruption, so running jobs are interrupted and no further runs start.
        closer.register(() -> futureHashMap.forEach((s, scheduledFuture) -> scheduledFuture.cancel(true)));

    }

    @Override
    protected void start0() {
        // Until this runs, service is null and add throws NullPointerException when it schedules.
        service = ExecutorManager.INSTANCE.getScheduledExecutorService();
    }

    /**
     * 添加定时任务 不可重复添加同名任务
     *
     * @param name       任务名称
     * @param timerTask  任务
     * @param corn       执行时间
     */
    public synchronized void add0(String name, TaskRunnable timerTask, String corn) {
        if (!runnableMap.containsKey(name)) {


            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            PolarsTimeTask task = new PolarsTimeTask(timerTask);
            runnableMap.put(name, task);
        }
    }

    public synchronized void add(String name, final TaskRunnable timerTask,
                                 long initDelay, long period, TimeUnit unit) {
        // A second add with a name already in use is silently ignored, and the first job keeps its
        // original period.
        if (!runnableMap.containsKey(name)) {
            PolarsTimeTask task = new PolarsTimeTask(timerTask);
            runnableMap.put(name, task);

            // The wrapping PolarsTimeTask is what the executor runs. It catches and logs
            // exceptions, so one failing run does not stop later runs.
            final ScheduledFuture<?> scheduledFuture =
                    service.scheduleAtFixedRate(task, initDelay, period, unit);
            futureHashMap.put(name, scheduledFuture);
        }
    }

    /**
     *
     * @param name       任务名称
     */
    public synchronized void remove(String name) {
        final TimerTask timeTask = runnableMap.remove(name);
        if (timeTask != null) {
            timeTask.cancel();
        }

        // Cancelling the future stops later runs and interrupts a run in progress; an unknown name
        // finds nothing in either map and does nothing.
        final ScheduledFuture<?> future = futureHashMap.remove(name);
        if (future != null) {
            future.cancel(true);
        }
    }

    public synchronized Map<String, TaskRunnable> getRunnableMap() {
        // Builds a fresh snapshot under the lock that maps each name to its unwrapped
        // TaskRunnable, so callers cannot alter the timer's own registry.
        final Map<String, TaskRunnable> r = new HashMap<>();
        runnableMap.forEach((key, value) -> {
            final TaskRunnable runnable = r.put(key, value.taskRunnable);
        });
        return r;
    }

    public static class PolarsTimeTask extends TimerTask {

        private final TaskRunnable taskRunnable;


        public PolarsTimeTask(TaskRunnable taskRunnable) {
            this.taskRunnable = taskRunnable;
        }

        public TaskRunnable getTaskRunnable() {
            return taskRunnable;
        }

        @Override
        public void run() {
            // Only Exception is caught; an Error escapes, and a fixed-rate executor then
            // suppresses every later run of this job.
            try {
                taskRunnable.run();
            } catch (Exception e) {
                LOGGER.error("Run task:[{}] got error.", taskRunnable.getTask().getName(), e);
            }
        }
    }
}
