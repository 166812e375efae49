package com.solberix.base.concurrent.plugin;

/**
 * Plugin called around the run of each task, on the worker thread.
 */
public interface ExecuteAwarePlugin extends ThreadPoolPlugin {

    /**
     * 在任务执行之前调用
     *
     * @param thread   运行任务的线程
     * @param runnable Runnable
     */
    default void beforeExecute(Thread thread, Runnable runnable) {
    }

    /**
     * 在任务执行之后调用
     *
     * @param runnable  Runnable
     * @param throwable 任务抛出的异常，正常结束时为null
     */
    default void afterExecute(Runnable runnable, Throwable throwable) {
    }
}
