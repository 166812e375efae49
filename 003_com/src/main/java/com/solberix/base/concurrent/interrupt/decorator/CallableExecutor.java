package com.solberix.base.concurrent.interrupt.decorator;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Runs an already decorated callable and returns its future; InterruptTaskManager::submitTask is
 * used as one.
 */
public interface CallableExecutor {

    /**
     * 执行callable
     * 该方法会在submit中开始执行
     *
     * @param callable 被装饰后的callable
     * @param <T>      泛型
     * @return 返回执行后的Future
     */
    <T> Future<T> execute(Callable<T> callable);
}
