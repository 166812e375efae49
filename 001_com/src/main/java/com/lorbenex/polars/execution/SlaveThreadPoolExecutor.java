package com.lorbenex.polars.execution;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread pool for work split off a task (such as parallel reads). Its threads are daemons named
 * after the pool and the task name set with setTaskName.
 */
public class SlaveThreadPoolExecutor extends ThreadPoolExecutor {
    private final String poolName;
    private volatile String taskName = "";

    public SlaveThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                   BlockingQueue<Runnable> workQueue) {
        this("slave", corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public SlaveThreadPoolExecutor(String poolName, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                   BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        this.poolName = poolName;
        setThreadFactory(new NamingThreadFactory());
    }

    public String getPoolName() {
        return poolName;
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     * Threads started from now on carry name in their names.
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName == null ? "" : taskName;
    }

    private final class NamingThreadFactory implements ThreadFactory {
        private final AtomicInteger number = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            String prefix = taskName.isEmpty() ? poolName : poolName + "-" + taskName;
            Thread thread = new Thread(runnable, prefix + "-slave-" + number.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    }
}
