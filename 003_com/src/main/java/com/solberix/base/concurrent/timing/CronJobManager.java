/*
 * Holds delayed one-shot jobs in a TreeSet ordered by due time. A background loop calls oneTravel
 * about once a second, and each pass hands every job that is due to the runner pool. putCronJob
 * and oneTravel lock the same monitor, so adding a job waits while a pass is dispatching. Each
 * constructed manager starts its own loop, while getInstance shares one.
 */
package com.solberix.base.concurrent.timing;

import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

public class CronJobManager {
    private static volatile CronJobManager INSTANCE = null;
    private final TreeSet<SimpleCronJob> tasks;
    private final AtomicInteger aliveTask;
    private final AtomicInteger doneTask;
    private final AtomicInteger taskCount;

    public CronJobManager() {
        this.tasks = new TreeSet<>();
        this.aliveTask = new AtomicInteger(0);
        this.doneTask = new AtomicInteger(0);
        this.taskCount = new AtomicInteger(0);
        CronJobTravelThreadManager.start(this::oneTravel);
    }

    public static CronJobManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CronJobManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CronJobManager();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * The due time is now plus delay in milliseconds. For example, a delay of 2500 is due 2.5 s
     * later and is dispatched on the first pass after that, so it can run up to about a second
     * late.
     */
    public void putCronJob(Runnable action, long delay) {
        synchronized (this) {
            tasks.add(new SimpleCronJob(action, getTaskTime(delay)));
            aliveTask.incrementAndGet();
            taskCount.incrementAndGet();
        }
    }

    private long getTaskTime(long delay) {
        return System.currentTimeMillis() + delay;
    }

    public static void shutdown() {
        CronJobRunnerManager.shutdown();
        CronJobTravelThreadManager.shutdown();
    }

    private void oneTravel() {
        synchronized (this) {
            while (anyAlive()) {
                long currentTime = System.currentTimeMillis();
                SimpleCronJob job = tasks.pollFirst();
                if (job == null) {
                    return;
                }
                // The set is ordered by due time, so once the earliest job is not due, none are;
                // it is put back for a later pass.
                if (job.getTaskTime() > currentTime) {
                    tasks.add(job);
                    return;
                }
                CronJobRunnerManager.putTask(job.getAction());
                aliveTask.decrementAndGet();
                doneTask.incrementAndGet();
            }
        }
    }

    private boolean anyAlive() {
        return aliveTask.get() > 0;
    }
}
