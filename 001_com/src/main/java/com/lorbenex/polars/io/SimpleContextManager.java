/*
 * Creates SimpleContext instances and keeps the ones still open in a concurrent set so that
 * pending contexts can be inspected. Each tracked context removes itself from the set through a
 * closeable registered on it. Once the set holds maxContextToHolder contexts, the manager logs an
 * error and stops tracking new contexts. From then on getPendingContexts refuses to answer.
 */
package com.lorbenex.polars.io;

import brave.propagation.TraceContext;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.metric.StageOperatorMetric;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.space.mem.MemoryTracking;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleContextManager implements ContextManager, Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleContextManager.class);
    final int maxContextToHolder;
    private final Set<Context> pendingContexts = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Set only by close; createContext does not consult it.
     */
    private volatile boolean closed;
    /**
     * Set once the limit is hit and never cleared in this class, so tracking stays off for the
     * rest of the manager's life.
     */
    private volatile boolean tooManyContexts;

    public SimpleContextManager() {
        this.maxContextToHolder = 1000;
    }

    public SimpleContextManager(int maxContextToHolder) {
        this.maxContextToHolder = maxContextToHolder;
    }

    @Override
    public Context createContext(DBManagerService dbManager, Stage stage, Transaction txn, MemoryTracking memoryTracking, StageOperatorMetric stageOperatorMetric, TraceContext traceContext, long timeoutMillisecond) {
        // The context is built before the limit check, so it is returned whether or not it is
        // tracked.
        SimpleContext simpleContext = new SimpleContext(dbManager, stage, txn, memoryTracking, stageOperatorMetric, traceContext, timeoutMillisecond);
        if (tooManyContexts) {
            return simpleContext;
        }
        // Example with the default limit: while 1000 contexts are still open, the 1001st call
        // logs, sets the flag and returns an untracked context.
        if (pendingContexts.size() >= maxContextToHolder) {
            LOGGER.error("too many unclosed context, current size: {}", pendingContexts.size());
            tooManyContexts = true;
            return simpleContext;
        }
        pendingContexts.add(simpleContext);
        // On close the context removes itself; the precondition fails if it is no longer in the
        // set, as after a second removal.
        simpleContext.registerCloseable(() -> Preconditions.checkArgument(pendingContexts.remove(simpleContext), "context not registered before removed"));
        return simpleContext;
    }

    @Override
    public Set<Context> getPendingContexts() throws IllegalStateException {
        if (tooManyContexts) {
            throw new IllegalStateException("SimpleContextManager is in error state, reason: too many unclosed context");
        }
        // A read-only view over the live set, so it still changes as contexts are created and
        // closed.
        return Collections.unmodifiableSet(pendingContexts);
    }

    @Override
    public boolean closed() {
        return closed;
    }

    @Override
    public void close() throws IOException {
        // Only marks the manager closed; pending contexts are neither closed nor dropped.
        closed = true;
    }

    @VisibleForTesting
    public Set<Context> getContextsInternal() {
        // Returns the mutable set itself, without the error-state check that getPendingContexts
        // makes.
        return pendingContexts;
    }
}
