package com.solberix.base.concurrent.plugin;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;

import org.jetbrains.annotations.NotNull;

/**
 * Each hook returns the task to use in place of the original, and the result must not be null. The
 * defaults return the original unchanged, so a plugin overrides only the hooks it needs.
 */
public interface TaskAwarePlugin extends ThreadPoolPlugin {

    /**
     * 在任务创建之前处理埋点
     *
     * @param executor ThreadPoolExecutor
     * @param original Runnable
     * @param value    T
     * @param <T>      T
     */
    @NotNull
    default <T> Runnable beforeTaskCreate(final ThreadPoolExecutor executor,
                                          Runnable original,
                                          T value) {
        return original;
    }

    /**
     * 在任务封装之前处理埋点
     *
     * @param executor ThreadPoolExecutor
     * @param original Callable<V>
     * @param <V>      V
     */
    @NotNull
    default <V> Callable<V> beforeTaskCreate(final ThreadPoolExecutor executor,
                                             Callable<V> original) {
        return original;
    }

    /**
     * 在Schedule的任务创建之前处理埋点
     *
     * @param executor ThreadPoolExecutor
     * @param original RunnableScheduledFuture<V>
     * @param <V>      V
     */
    @NotNull
    default <V> RunnableScheduledFuture<V> beforeTaskCreate(final ThreadPoolExecutor executor,
                                                            @NotNull RunnableScheduledFuture<V> original) {
        return original;
    }

    /**
     * 在任务执行之前处理埋点
     *
     * @param original Runnable
     */
    @NotNull
    default Runnable beforeTaskExecute(@NotNull Runnable original) {
        return original;
    }


}
