/*
 * Waits on a list of CompletableFutures in list order and gathers their results into a new list
 * while MemHelper tracks that list's memory. Each private helper calls MemHelper.registerThread
 * and register(list), reports memory after each add, and releases the list at the end. Each helper
 * keeps only the first failure and returns it instead of throwing. The public collect methods
 * differ in two ways: whether a millisecond timeout applies, and whether that failure is rethrown
 * through EngineExceptionHandlerManager or handed to a caller-supplied consumer while the list is
 * still returned.
 */
package com.solberix.base.concurrent;

import com.solberix.exception.MemoryErrorException;
import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.mem.MemHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

public class DefaultFusionCollector implements FusionCollector {
    @Override
    public <T> List<T> collect(List<CompletableFuture<T>> completableFutures) {
        List<T> list = new ArrayList<>();
        Throwable throwable = collectWithThrowable(completableFutures, list);
        if (throwable != null) {
            // handle turns the first recorded failure into the exception thrown here, so the
            // caller gets no list at all when anything failed.
            throw EngineExceptionHandlerManager.INSTANCE.handle(throwable);
        }
        return list;
    }

    @Override
    public <T> List<T> collect(final List<CompletableFuture<T>> completableFutures, final long queryTimeout) {
        List<T> list = new ArrayList<>();
        Throwable throwable = collectWithThrowable(completableFutures, list, queryTimeout);
        if (throwable != null) {
            throw EngineExceptionHandlerManager.INSTANCE.handle(throwable);
        }
        return list;
    }

    @Override
    public <T> List<T> collect(final List<CompletableFuture<T>> completableFutures, final Consumer<Throwable> throwableConsumer) {
        List<T> list = new ArrayList<>();
        Throwable throwable = collectWithThrowable(completableFutures, list);
        if (throwable != null) {
            // The consumer decides how to react, and the list is still returned; it may be empty
            // or missing results.
            throwableConsumer.accept(throwable);
        }
        return list;
    }

    @Override
    public <T> List<T> collect(final List<CompletableFuture<T>> completableFutures, final long timeOut, final Consumer<Throwable> throwableConsumer) {
        List<T> list = new ArrayList<>();
        Throwable throwable = collectWithThrowable(completableFutures, list, timeOut);
        if (throwable != null) {
            throwableConsumer.accept(throwable);
        }
        return list;
    }

    /**
     * Blocks on every future with no time limit. After the memory limit is hit, later futures are
     * still awaited but their results are discarded, so all futures have completed or failed
     * before this returns.
     */
    private <T> Throwable collectWithThrowable(Collection<CompletableFuture<T>> futures, List<T> list) {
        Throwable throwable = null;
        MemHelper memHelper = MemHelper.getDefault();
        memHelper.registerThread();
        memHelper.register(list);
        boolean memExceeded = false;
        for (CompletableFuture<T> f : futures) {
            try {
                T t = f.get();
                if (memExceeded) {
                    continue;
                }
                list.add(t);
                // 统计一次内存
                if (!memHelper.deltaReport(list)) {
                    memHelper.release(list);
                    list.clear();
                    memExceeded = true;
                    // This throw is caught by the Throwable branch below, so it becomes the
                    // returned failure unless an earlier one was recorded, and the loop continues
                    // with the next future.
                    throw new MemoryErrorException("[OOM] " + this.getClass() + " collect oom");
                }
            } catch (InterruptedException e) {
                // On interruption, an unfinished future is awaited once more and its outcome
                // ignored before the interruption is recorded.
                if (!f.isDone()) {
                    try {
                        f.get();
                    } catch (Exception ignore) {
                    }
                }
                throwable = throwable == null ? e : throwable;
            } catch (Throwable e) {
                throwable = throwable == null ? e : throwable;
            }
        }
        // Pairs with the register call above.
        memHelper.release(list);
        return throwable;
    }

    /**
     * queryTimeout is both the limit for each get and a total budget shared by all futures in
     * consumeTime. Example: with 1000 ms, a first get taking 600 ms leaves 400. A second taking
     * 500 ms drives it to -100, which records a TimeoutException, clears the list and cancels
     * every remaining future.
     */
    private <T> Throwable collectWithThrowable(Collection<CompletableFuture<T>> futures, List<T> list, final long queryTimeout) {
        Throwable throwable = null;
        MemHelper memHelper = MemHelper.getDefault();
        memHelper.registerThread();
        memHelper.register(list);
        long consumeTime = queryTimeout;
        long lastTime = System.currentTimeMillis();
        boolean cancel = false;
        for (CompletableFuture<T> f : futures) {
            try {
                // After any failure the rest are cancelled with interruption, not awaited.
                if (cancel || throwable != null) {
                    // 某一个线程报错了,后面就取消
                    f.cancel(true);
                    continue;
                }

                T t = f.get(queryTimeout, TimeUnit.MILLISECONDS);

                long currentTimeMillis = System.currentTimeMillis();
                consumeTime -= (currentTimeMillis - lastTime);
                lastTime = currentTimeMillis;
                if (consumeTime < 0) {
                    cancel = true;
                    throwable = new TimeoutException();
                    list.clear();
                } else {
                    list.add(t);
                }

                // 统计一次内存
                if (!memHelper.deltaReport(list)) {
                    memHelper.release(list);
                    list.clear();
                    throw new MemoryErrorException("[OOM] " + this.getClass() + " collect oom");
                }
            } catch (Throwable e) {
                // Whatever fails here (the get timeout, the future's own error or the memory
                // error) cancels this future and empties the list. Every path that records a
                // failure clears the list and no later add happens, so the list is empty whenever
                // a failure is returned.
                f.cancel(true);
                throwable = throwable == null ? e : throwable;
                list.clear();
            }
        }
        memHelper.release(list);
        return throwable;
    }
}
