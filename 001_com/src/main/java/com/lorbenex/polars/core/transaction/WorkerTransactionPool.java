/*
 * Keeps a bounded cache of Transaction objects for a worker, keyed by transaction id. On a miss,
 * get fetches the remote transaction from the TableSpaceRpcClient and wraps it in a
 * WorkerTransactionClient together with the space center, lock manager and resource manager held
 * here. That client is then wrapped in a SimpleTransaction with the memory manager. register
 * inserts a caller-built transaction only when none is cached for that id, and release evicts one.
 * Both of these take the write lock, while get relies on the cache's own loading.
 */
package com.lorbenex.polars.core.transaction;

import com.lorbenex.polars.core.lock.TableDataLockManager;
import com.lorbenex.polars.core.transaction.client.WorkerTransactionClient;
import com.lorbenex.polars.core.transaction.service.SimpleTransaction;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.schema.client.TableSpaceRpcClient;
import com.lorbenex.polars.space.mem.MemoryTrackingManager;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link Transaction} pool in the worker, which provides {@link Transaction} instances by transaction id.
 */
public class WorkerTransactionPool {

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkerTransactionPool.class);

    /**
     * Protected so subclasses can share it; within this class only the write side is taken.
     */
    protected final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Holds at most 256 transactions. After an entry leaves the cache, a later get for that id
     * builds a fresh instance instead of returning the old one.
     */
    private final Cache<Long, Transaction> transactions = CacheBuilder.newBuilder().maximumSize(256).build();

    private final String name;

    private final SpaceCenter tableSpaceService;

    // For transaction client
    private final TableSpaceRpcClient client;

    private final TableDataLockManager tableDataLockManager;

    private final MemoryTrackingManager memoryManager;

    private final WorkerTractionTableResourceManager tableResourceManager;

    public WorkerTransactionPool(String name, SpaceCenter tableSpaceService, TableSpaceRpcClient client,
                                 TableDataLockManager tableDataLockManager, MemoryTrackingManager memoryManager,
                                 WorkerTractionTableResourceManager tableResourceManager) {
        this.name = name;
        this.tableSpaceService = tableSpaceService;
        this.client = client;
        this.tableDataLockManager = tableDataLockManager;
        this.memoryManager = memoryManager;
        this.tableResourceManager = tableResourceManager;
    }

    public void release(long transactionId) throws IOException {
        lock.writeLock().lock();
        try {
            transactions.invalidate(transactionId);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public Transaction get(long txnId) {
        try {
            // The loader runs only when the id is not cached, so the RPC lookup happens once per
            // cached entry rather than on every call.
            return transactions.get(txnId, () -> new SimpleTransaction(new WorkerTransactionClient(txnId,
                    client.getTransaction(txnId), tableSpaceService, tableDataLockManager, tableResourceManager), memoryManager));
        } catch (ExecutionException e) {
            // The checked ExecutionException from the cache lookup is rethrown unchecked, so
            // callers of get need not declare it.
            throw new RuntimeException(e);
        }
    }

    public String getName() {
        return name;
    }

    public void register(long id, Transaction transaction) {
        lock.writeLock().lock();
        try {
            // The check and the put happen under one write lock, so of two register calls for the
            // same id only the first stores its transaction. The second is only logged, and the
            // cached instance is kept.
            Transaction ifPresent = transactions.getIfPresent(id);
            if (ifPresent == null) {
                transactions.put(id, transaction);
            } else {
                LOGGER.warn("GrpcTransactionService {} has existed", id);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

}
