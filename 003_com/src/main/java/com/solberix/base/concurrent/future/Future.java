/*
 * Extends the standard future with get methods that throw no checked exceptions, a no-argument
 * cancel that allows interrupting, and UntilEnd variants that also wait until a cancelled task has
 * finished cancelling.
 */
package com.solberix.base.concurrent.future;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 在concurrent.Future基础上增加不抛受检异常的get，以及等待取消完成的UntilEnd系列方法
 */
public interface Future<T> extends java.util.concurrent.Future<T> {

    default boolean cancel() {
        return cancel(true);
    }

    @Override
    T get();

    @Override
    T get(long timeout, @NotNull TimeUnit unit);

    boolean cancelUntilEnd();

    boolean cancelUntilEnd(long timeout, @NotNull TimeUnit unit);

    /**
     * 获取结果；若任务已被取消，则等取消完成后再返回
     */
    T getUntilEnd();

    T getUntilEnd(long timeout, @NotNull TimeUnit unit);

    T getWithTimeoutUntilEnd(long timeout, @NotNull TimeUnit unit);

    T getWithTimeoutUntilEnd(long timeout, @NotNull TimeUnit unit, long endTimeout, @NotNull TimeUnit endUnit);

}
