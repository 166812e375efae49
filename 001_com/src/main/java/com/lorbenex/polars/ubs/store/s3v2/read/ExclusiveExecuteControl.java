package com.lorbenex.polars.ubs.store.s3v2.read;

import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.report.common.util.concurrent.ListenableFuture;
import com.lorbenex.polars.report.common.util.concurrent.ListeningExecutorService;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Runs at most one task per key at a time: a caller asking for a key whose task is still running
 * gets the same future back instead of a new submission. Futures stay in runningTasks until they
 * finish, when a listener removes them. close cancels whatever is still registered and makes later
 * calls fail.
 */
public class ExclusiveExecuteControl<K, V> implements Closeable {

    public static <KK, VV> ExclusiveExecuteControl<KK, VV> create() {
        return new ExclusiveExecuteControl<>();
    }

    private final Closer closer = Closer.create();

    private volatile boolean started;

    private final Map<K, ListenableFuture<V>> runningTasks = new ConcurrentHashMap<>();

    @SuppressWarnings("UnstableApiUsage")
    private ExclusiveExecuteControl() {
        // cancel(false) lets tasks already running finish without interruption.
        closer.register(() -> runningTasks.values().forEach(future -> future.cancel(false)));
        started = true;
        closer.register(() -> started = false);
    }

    @SuppressWarnings("UnstableApiUsage")
    public ListenableFuture<V> executeExclusive(Function<K, V> function, K key, ListeningExecutorService executor) {
        if (!started) {
            throw new IllegalStateException("not start");
        }
        // computeIfAbsent on the concurrent map makes check-and-submit atomic per key, so
        // concurrent callers with the same key share one future.
        ListenableFuture<V> listenableFuture = runningTasks.computeIfAbsent(key, k -> executor.submit(() -> function.apply(k)));
        // The two-argument remove deletes the entry only while it still maps to this future, so it
        // never drops a newer task for the same key.
        listenableFuture.addListener(() -> runningTasks.remove(key, listenableFuture), executor);
        return listenableFuture;
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
