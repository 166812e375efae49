package com.solberix.base.concurrent.interrupt.decorator;

import java.util.concurrent.Future;

/**
 * Runs an already decorated runnable and returns its future.
 */
@FunctionalInterface
public interface RunnableExecutor {

    /**
     * 执行runnable
     * 该方法会在submit中开始执行
     *
     * @param runnable 被装饰后的runnable
     * @return 返回执行后的Future
     */
    Future<?> execute(Runnable runnable);
}
