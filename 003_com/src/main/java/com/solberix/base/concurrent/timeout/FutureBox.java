/*
 * Collects futures and later returns all their results as one list, with a callback that runs
 * after collection whether it succeeded or failed.
 */
package com.solberix.base.concurrent.timeout;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * 支持超时新写法的Future容器, 将future放入一个容器中去
 */
public interface FutureBox<T> {
    void add(Future<T> future);

    void add(CompletableFuture<T> completableFuture);

    /**
     * The callback gets the results and the exception, and returns the list that get will hand
     * back.
     */
    void setFinally(BoxFunction<List<T>, Exception, List<T>> callback);

    List<T> get() throws Exception;

    // 具备BiFunction的能力，还加入了异常处理
    @FunctionalInterface
    interface BoxFunction<T, U, R> {
        R apply(T t, U u) throws Exception;
    }
}
