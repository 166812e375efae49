/*
 * Owns the pool that runs due cron jobs. The pool is created on first use and wrapped in a tracing
 * executor.
 */
package com.solberix.base.concurrent.timing;

import com.solberix.base.concurrent.ExecutorServiceFactory;
import com.solberix.base.concurrent.interrupt.InterruptTaskManager;
import com.fr.trace.TraceableExecutorServiceWrapper;

import java.util.concurrent.ExecutorService;

public class CronJobRunnerManager {
    private static volatile ExecutorService executorService = null;

    private static ExecutorService getExecutorService() {
        // Double-checked creation: the volatile field makes the built pool visible to other
        // threads, and the lock is taken only while the field is still null.
        if (executorService == null) {
            synchronized (InterruptTaskManager.class) {
                if (executorService == null) {
                    executorService = initExecutorService();
                }
            }
        }
        return executorService;
    }

    private static ExecutorService initExecutorService() {
        ExecutorService executorService = ExecutorServiceFactory.newCacheThreadPool(8, "CronJob-Runner");
        return new TraceableExecutorServiceWrapper(executorService);
    }

    public static void shutdown() {
        // Creates the pool if it never existed, then stops new submissions while jobs already
        // submitted finish.
        getExecutorService().shutdown();
    }

    public static void putTask(Runnable action) {
        getExecutorService().submit(action);
    }
}
