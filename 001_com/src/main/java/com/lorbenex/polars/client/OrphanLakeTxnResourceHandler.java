/*
 * Tracks open lake transactions by string id so it can report ones that end as orphans. start
 * saves a RuntimeException that captures the starting thread's name and stack.
 * Preconditions.checkArgument rejects an id that is already tracked. end always removes the id
 * first, so the id can be used again after any cause. Only ORPHAN ends pass the saved trace on to
 * trackOrphan.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.lake.LakeTransaction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.tools.ResourceHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The type Orphan lake txn resource handler.
 */
public class OrphanLakeTxnResourceHandler
        implements ResourceHandler<LakeTransaction, String> {

    protected static final Logger LOGGER = LoggerFactory.getLogger(BlockClient.class);

    private final Map<String, Throwable> txnToCaller =
            new ConcurrentHashMap<>();

    @Override
    public void start(LakeTransaction transaction, String txnId) {
        // The exception is stored, not thrown; its stack trace shows where the transaction began.
        Throwable old = txnToCaller.putIfAbsent(txnId,
                new RuntimeException("Thread " + Thread.currentThread().getName() + " began transaction here"));
        Preconditions.checkArgument(old == null, "transaction [%s] already began", transaction);
    }


    @Override
    public void end(@Nullable LakeTransaction transaction, String txnId, Cause cause) {
        Throwable caller = txnToCaller.remove(txnId);
        if (cause != Cause.ORPHAN) {
            return;
        }
        // caller is null when no start was recorded for txnId.
        trackOrphan(txnId, caller);
    }

    /**
     * 追踪孤儿
     *
     * @param txnId  the transaction id
     * @param caller where the transaction began
     */
    protected void trackOrphan(String txnId, Throwable caller) {
        // Logs at warn with the start trace attached as the throwable. A subclass can override
        // this method to handle orphans differently.
        LOGGER.warn("Transaction [id=" + txnId + "] began here neither committed or rolled back before GC",
                caller);
    }
}
