package com.lorbenex.polars.core.transaction;

import com.lorbenex.polars.core.TransactionTableResource;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Traction table resource manager in the worker. It's transaction-based, so we can get {@link TransactionTableResource} through txn id.
 */
public class WorkerTractionTableResourceManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkerTractionTableResourceManager.class);

    private final String tableSpace;

    private final Map<Long, TransactionTableResource> resourceMap = new ConcurrentHashMap<>();

    private Lock lock = new ReentrantLock();

    public WorkerTractionTableResourceManager(String tableSpace) {
        this.tableSpace = tableSpace;
    }

    public TransactionTableResource getIfAbsentThenCreate(long transactionId) {
        // computeIfAbsent on a ConcurrentHashMap creates at most one resource per id, even under
        // concurrent callers. The id is passed to the resource constructor.
        return resourceMap.computeIfAbsent(transactionId, TransactionTableResource::new);
    }

    public TransactionTableResource get(long transactionId) {
        // Returns null when no resource was ever created for this id, or when it has since been
        // removed.
        return resourceMap.get(transactionId);
    }

    public Set<Long> getAllTransactionId() {
        // Returns a copy, so callers can iterate while entries are added or removed.
        return new HashSet<>(resourceMap.keySet());
    }

    /**
     * Renovate then remove the transaction disabled in the slave node.
     * @param disabledTxnIds the disabled transaction which in the slave node.
     */
    protected void renovateTractionResource(long[] disabledTxnIds) {
        LOGGER.info("WorkerTractionTableResourceManager remove disabled txn resource, disabled txn ids : {}", disabledTxnIds);

        // Removing an id that is absent does nothing, so repeated or stale ids are harmless.
        for (long id : disabledTxnIds) {
            resourceMap.remove(id);
        }
    }

    public String getTableSpace() {
        return tableSpace;
    }

}
