/*
 * Runs a Callable on a shared, lazily created thread pool and waits at most timeOut milliseconds
 * for its result. On timeout it cancels the task with an interrupt and rethrows the
 * TimeoutException. Other failures from submit or get, such as ExecutionException, propagate
 * unchanged.
 */
package com.solberix.utils;

import com.solberix.base.concurrent.ExecutorServiceFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 *
 * 为任务加上超时控制
 */
public class TimeoutTask {

    /**
     * volatile makes the double-checked initialisation in getExecutorService publish a fully built
     * pool, so at most one pool is created.
     */
    private static volatile ExecutorService executorService;

    private static ExecutorService getExecutorService() {
        if (executorService == null) {
            synchronized (TimeoutTask.class) {
                if (executorService == null) {
                    executorService = initExecutorService();
                }
            }
        }
        return executorService;
    }

    private static ExecutorService initExecutorService() {
        return ExecutorServiceFactory.newCacheThreadPool(0, "TimeOutTask-pool");
    }

    public static <T> T run(Callable<T> task, long timeOut) throws Exception {
        Future<T> future = null;
        try {
            future = getExecutorService().submit(task);
            return future.get(timeOut, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // 需要取消该任务的执行.向正在执行任务的线程发送一个中断信号
            future.cancel(true);
            // The caller still sees the TimeoutException after the task has been cancelled.
            throw e;
        }
    }
}
