/*
 * Collects futures in insertion order and waits on them. The collect variants delegate to whatever
 * FusionCollector the factory holds at call time. The await variants wait on the futures directly,
 * without memory tracking. Each variant waits on every future before rethrowing the first failure.
 */
package com.solberix.base.concurrent;

import com.solberix.exception.handler.EngineExceptionHandlerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public final class Fusion<T> {
    private ArrayList<CompletableFuture<T>> futures = new ArrayList<>();

    public Fusion<T> add(CompletableFuture<T> future) {
        futures.add(future);
        return this;
    }

    public List<T> collect() {
        return FusionCollectorFactory.getFusionCollector().collect(futures);
    }

    public List<T> collectWithTimeout(final long time, final TimeUnit timeUnit) {
        // Converted to milliseconds; the default collector uses this as both the per-future limit
        // and the total budget.
        return FusionCollectorFactory.getFusionCollector().collect(futures, timeUnit.toMillis(time));
    }

    public List<T> collect(final Consumer<Throwable> throwableConsumer) {
        return FusionCollectorFactory.getFusionCollector().collect(futures, throwableConsumer);
    }

    /**
     * The consumer receives each successful result in order. An exception from the consumer is
     * recorded like a failed future, and the remaining futures are still awaited.
     */
    public void await(Consumer<T> consumer) {
        Throwable throwable = null;
        for (CompletableFuture<T> f : futures) {
            try {
                consumer.accept(f.get());
            } catch (Throwable e) {
                throwable = throwable == null ? e : throwable;
            }
        }
        if (throwable != null) {
            throw EngineExceptionHandlerManager.INSTANCE.handle(throwable);
        }
    }

    public void await() {
        Throwable throwable = null;
        for (CompletableFuture<T> f : futures) {
            try {
                f.get();
            } catch (Throwable e) {
                throwable = throwable == null ? e : throwable;
            }
        }
        if (throwable != null) {
            throw EngineExceptionHandlerManager.INSTANCE.handle(throwable);
        }
    }


}
