/*
 * Submits session work onto a supplied thread pool. Exclusive tasks are tracked per channel so
 * that a new submission replaces the previous one, while shared tasks are submitted without
 * bookkeeping. All access to the stored map is synchronized on this instance.
 */
package com.lorbenex.polars.execution;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionExecutor {
    private static final Logger LOGGER = LoggerFactory.getLogger(SessionExecutor.class);
    private static int MAX_CLEAN = 64;
    private ThreadPoolExecutor sessionExecutors;
    private Map<String, Future<Result>> storedSession = new HashMap<String, Future<Result>>();

    public SessionExecutor(ThreadPoolExecutor sessionExecutors) {
        this.sessionExecutors = sessionExecutors;
    }

    public CompletableFuture<Result> sharedTask(String channelId, TaskDepr task) {
        return CompletableFuture.supplyAsync(() -> {
            return null;
        }, sessionExecutors);
    }

    public synchronized Future<Result> exclusiveTask(String channelId, TaskDepr task) {
        Future<Result> previous = storedSession.get(channelId);
        if (previous != null) {
            // Cancels with interrupt, so a still-running earlier task on the same channel is told
            // to stop before its replacement is stored.
            previous.cancel(true);
        }
        Future<Result> src = this.sessionExecutors.submit(() -> {
            return null;
        });

        storedSession.put(channelId, src);

        // Pruning only starts past 64 entries; for example with 65 entries of which 10 are done,
        // 55 remain and no warning is logged.
        if (storedSession.size() > MAX_CLEAN) {
            clean();
        }

        return src;
    }

    public synchronized void clean() {
        Iterator<Entry<String, Future<Result>>> it = storedSession.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, Future<Result>> val = it.next();
            Future<Result> fut = val.getValue();
            if (fut.isCancelled() || fut.isDone()) {
                it.remove();
            }

        }
        if (storedSession.size() > MAX_CLEAN) {
            LOGGER.warn("Session executor contains too much sessions,which hints that too many real time tasks is running abnormally");
        }
    }

}
