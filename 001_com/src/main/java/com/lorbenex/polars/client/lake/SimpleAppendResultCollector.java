/*
 * Keeps pending append-result futures in a concurrent map keyed by process id. A future leaves the
 * map when a result or an exception is delivered to it, and delivering to an unknown id throws.
 */
package com.lorbenex.polars.client.lake;

import com.lorbenex.polars.api.lake.AppendBlockResult;
import com.lorbenex.polars.spi.data.tools.Pair;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class SimpleAppendResultCollector implements ResultCollector<AppendBlockResult> {

    private final Map<String, CompletableFuture<AppendBlockResult>> needCompleteResults = new ConcurrentHashMap<>();

    @Override
    public void registerFuture(String processId, CompletableFuture<AppendBlockResult> future) {
        // putIfAbsent makes the duplicate check and the insert one atomic step; a second
        // registration for the same id throws and leaves the first future in place.
        CompletableFuture<AppendBlockResult> existedRes = needCompleteResults.putIfAbsent(processId, future);
        if (existedRes != null) {
            throw new IllegalArgumentException("Future has been registered, id : " + processId);
        }
    }

    @Override
    public void putResultAndRemove(String processId, AppendBlockResult res) {
        // Removing before completing means only one caller can take the future for an id; a later
        // caller gets IllegalArgumentException.
        CompletableFuture<AppendBlockResult> remove = needCompleteResults.remove(processId);
        if (remove == null) {
            throw new IllegalArgumentException("Can't find future, id : " + processId);
        }
        remove.complete(res);
    }

    @Override
    public void recordExceptionAndRemove(String processId, Throwable throwable) {
        CompletableFuture<AppendBlockResult> remove = needCompleteResults.remove(processId);
        if (remove == null) {
            throw new IllegalArgumentException("Can't find future, id : " + processId);
        }
        remove.completeExceptionally(throwable);
    }

    @Override
    public void removeAllFuture(Consumer<CompletableFuture<AppendBlockResult>> consumer) {
        // A ConcurrentHashMap may be modified while it is iterated; futures added during the loop
        // may or may not be visited.
        for (Map.Entry<String, CompletableFuture<AppendBlockResult>> entry : needCompleteResults.entrySet()) {
            consumer.accept(entry.getValue());
            needCompleteResults.remove(entry.getKey());
        }
    }

    @Override
    public boolean containsFuture(String processId) {
        return needCompleteResults.containsKey(processId);
    }

    @Override
    public Iterator<Pair<String, CompletableFuture<AppendBlockResult>>> getAllFuture() {
        // Builds new pairs over the live entry set, so the iterator follows the map as it is
        // traversed rather than a copy.
        return needCompleteResults.entrySet().stream()
                .map(e -> new Pair<String, CompletableFuture<AppendBlockResult>>(e.getKey(), e.getValue())).iterator();
    }
}
