package com.solberix.base.concurrent;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Waits on a list of futures and returns their results; overloads add a timeout in milliseconds, a
 * consumer that receives the failure, or both.
 */
public interface FusionCollector {
    <T> List<T> collect(List<CompletableFuture<T>> completableFutures);

    <T> List<T> collect(final List<CompletableFuture<T>> completableFutures, final long queryTimeout);

    <T> List<T> collect(final List<CompletableFuture<T>> completableFutures, final Consumer<Throwable> throwableConsumer);

    <T> List<T> collect(final List<CompletableFuture<T>> completableFutures, final long timeOut, final Consumer<Throwable> throwableConsumer);
}
