package com.solberix.base.concurrent.interrupt.decorator;

import java.util.concurrent.Callable;

/**
 * Wraps a Callable before it is handed to an executor.
 */
public interface CallableDecorator {

    /**
     * 装饰Callable
     * 该方法会在submit执行
     *
     * @param callable callable
     * @param <T>      T
     * @return 返回装饰后的callable
     */
    <T> Callable<T> decorate(Callable<T> callable);

    /**
     * Identity decoration for implementations that add nothing to callables.
     */
    static <T> Callable<T> defaultDecorate(Callable<T> callable) {
        return callable;
    }
}
