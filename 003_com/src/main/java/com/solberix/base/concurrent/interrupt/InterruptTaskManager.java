/*
 * Runs callables on a shared, lazily created pool so they can be cancelled later by task id.
 * submit decorates the pool's submit with the registered task decorators. It also wraps the
 * callable so the task unregisters itself when it ends, and records a FutureCancelAction for the
 * decorated future in TaskCancelActionContainer. runTask then blocks on that future.
 */
package com.solberix.base.concurrent.interrupt;

import com.solberix.base.concurrent.ExecutorServiceFactory;
import com.solberix.base.concurrent.interrupt.decorator.TaskDecoratorHelper;
import com.solberix.config.SystemConfigManager;
import com.solberix.utils.StringUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.trace.TraceableExecutorServiceWrapper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 将所有和中断替换相关的逻辑都汇总到了这里
 *
 */
public class InterruptTaskManager {
    private static final int MAX_THREAD_LIMIT = 2000;
    private static volatile ExecutorService executorService = null;
    private static final Object REGISTER_LOCK = new Object();
    /**
     * Read once at class initialisation, so later config changes have no effect here.
     */
    private static final long TIMEOUT = SystemConfigManager.getSystemConfig().getFoundationTimeoutSecond();

    /**
     * Double-checked lazy creation; the volatile field makes the fully built pool visible to
     * threads that skip the lock.
     */
    private static ExecutorService getExecutorService() {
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
        return new TraceableExecutorServiceWrapper(
                ExecutorServiceFactory.newCacheThreadPool(0,
                        "interrupt-pool", 60L, MAX_THREAD_LIMIT));
    }

    /**
     * 运行一个可取消的任务
     *
     * @param taskId 取消任务的id
     */
    public static <T> T runTask(String taskId, Callable<T> callable) throws Exception {
        // Without an id nothing is registered and the callable runs on the calling thread.
        if (StringUtils.isEmpty(taskId)) {
            return callable.call();
        }
        // A zero or negative timeout waits without limit; otherwise a TimeoutException reaches the
        // caller after TIMEOUT seconds.
        if (TIMEOUT <= 0) {
            return submit(taskId, callable).get();
        }
        return submit(taskId, callable).get(TIMEOUT, TimeUnit.SECONDS);
    }

    public static <T> Future<T> submit(String taskId, Callable<T> callable) {
        Future<T> future;
        // Holding the lock across submit and register keeps a fast task's taskDone from running
        // before its action is registered and leaving a stale entry, because taskDone takes the
        // same lock.
        synchronized (REGISTER_LOCK) {
            future = TaskDecoratorHelper.getInstance().decorate(InterruptTaskManager::submitTask).execute(wrap(callable, taskId));
            TaskCancelActionContainer.INSTANCE.register(taskId, new FutureCancelAction(future));
        }
        return future;
    }

    private static <T> Callable<T> wrap(Callable<T> callable, String taskId) {
        return () -> {
            FineLoggerFactory.getLogger().info("Interrupt task {} start", taskId);
            try {
                return callable.call();
            } finally {
                //注销
                synchronized (REGISTER_LOCK) {
                    TaskCancelActionContainer.INSTANCE.taskDone(taskId);
                }
                FineLoggerFactory.getLogger().info("Interrupt task {} end", taskId);
            }
        };
    }


    private static <T> Future<T> submitTask(Callable<T> callable) {
        return getExecutorService().submit(callable);
    }

}
