package com.solberix.base.concurrent.plugin;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Plugin called when its pool shuts down and when the pool has terminated.
 */
public interface ShutdownAwarePlugin extends ThreadPoolPlugin {

    /**
     * 在shutdown或shutdownNow开始之前调用
     */
    default void beforeShutdown(ThreadPoolExecutor executor) {
    }

    /**
     * 在shutdown或shutdownNow之后调用
     *
     * @param remainingTasks 未执行的任务，shutdown时为空
     */
    default void afterShutdown(ThreadPoolExecutor executor, List<Runnable> remainingTasks) {
    }

    /**
     * 在线程池终止后调用
     */
    default void afterTerminated(ExecutorService executor) {
    }
}
