/*
 * ForkJoinPool that removes its own entry from the FineExecutors registry whenever shutdown or
 * shutdownNow is called, so pools stopped directly do not remain in the group counts.
 */
package com.fr.concurrent;

import com.fr.stable.StringUtils;

import java.util.List;
import java.util.concurrent.ForkJoinPool;

import org.jetbrains.annotations.NotNull;

class FineForkJoinPool extends ForkJoinPool {
    private final String groupBelong;

    FineForkJoinPool(String groupId) {
        super();
        // Same blank-to-OTHER_GROUP rule as FineExecutors.executorCreated, so the removal key
        // matches the registration key.
        this.groupBelong = StringUtils.isBlank(groupId) ? FineExecutors.OTHER_GROUP : groupId;
    }

    public FineForkJoinPool(int parallelism,
                            ForkJoinWorkerThreadFactory factory,
                            Thread.UncaughtExceptionHandler handler,
                            boolean asyncMode, String groupId) {
        super(parallelism, factory, handler, asyncMode);
        this.groupBelong = StringUtils.isBlank(groupId) ? FineExecutors.OTHER_GROUP : groupId;
    }

    @Override
    public void shutdown() {
        // Removal comes first and does nothing if the entry is already gone, so repeated shutdowns
        // are harmless.
        FineExecutors.removeFromTraceMap(groupBelong, this);
        super.shutdown();
    }

    @Override
    @NotNull
    public List<Runnable> shutdownNow() {
        FineExecutors.removeFromTraceMap(groupBelong, this);
        return super.shutdownNow();
    }
}
