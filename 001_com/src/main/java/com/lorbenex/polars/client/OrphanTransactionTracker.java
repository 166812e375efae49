/*
 * Tracks open transactions by numeric id, stores where each one began, and logs that place when a
 * transaction ends as ORPHAN. start records a RuntimeException naming the thread and capturing its
 * stack; a repeated id fails Preconditions.checkArgument. end removes the entry before checking
 * the cause, so any ending frees the id. A ConcurrentHashMap holds the entries, so start and end
 * may run on different threads.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.tools.ResourceHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The type Orphan transaction tracker.
 */
public class OrphanTransactionTracker
        implements ResourceHandler<Transaction, Long> {

    protected static final Logger LOGGER = LoggerFactory.getLogger(BlockClient.class);

    private final Map<Long, Throwable> txnToCaller =
            new ConcurrentHashMap<>();

    @Override
    public void start(Transaction transaction, Long txnId) {
        // A null txnId throws NullPointerException here and at remove, since ConcurrentHashMap
        // rejects null keys.
        Throwable old = txnToCaller.putIfAbsent(txnId,
                new RuntimeException("Thread " + Thread.currentThread().getName() + " began transaction here"));
        Preconditions.checkArgument(old == null, "transaction [%s] already began", transaction);
    }


    @Override
    public void end(@Nullable Transaction transaction, Long txnId, Cause cause) {
        Throwable caller = txnToCaller.remove(txnId);
        if (cause != Cause.ORPHAN) {
            return;
        }
        // The Long id is unboxed to long here. caller is null if start never ran for this id.
        trackOrphan(txnId, caller);
    }

    /**
     * 追踪孤儿
     *
     * @param txnId  the transaction id
     * @param caller where the transaction began
     */
    protected void trackOrphan(long txnId, Throwable caller) {
        // The default only logs the start trace at warn level. Overriding this method changes how
        // orphans are handled.
        LOGGER.warn("Transaction [id=" + txnId + "] began here neither committed or rolled back before GC",
                caller);
    }
}
