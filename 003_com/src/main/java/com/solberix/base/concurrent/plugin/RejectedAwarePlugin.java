package com.solberix.base.concurrent.plugin;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Plugin notified just before a task is handed to the rejection policy.
 */
public interface RejectedAwarePlugin extends ThreadPoolPlugin {

    /**
     * 在拒绝策略开始之前执行嵌入
     *
     * @param r        Runnable
     * @param executor ThreadPoolExecutor
     */
    default void beforeRejectedExecution(Runnable r, ThreadPoolExecutor executor) {

    }

}
