/*
 * Registry of pending result futures keyed by process id. The synchronizer uses it to hand results
 * arriving on the stream to the callers waiting on them, and to fail every waiting caller when the
 * stream ends.
 */
package com.lorbenex.polars.client.lake;

import com.lorbenex.polars.spi.data.tools.Pair;

import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public interface ResultCollector<T> {

    void registerFuture(String processId, CompletableFuture<T> future);

    void putResultAndRemove(String processId, T result);

    void recordExceptionAndRemove(String processId, Throwable throwable);

    void removeAllFuture(Consumer<CompletableFuture<T>> consumer);

    boolean containsFuture(String processId);

    Iterator<Pair<String, CompletableFuture<T>>> getAllFuture();
}
