/*
 * Keeps a named registry of live transactions keyed by id. apply builds a SimpleTransaction over a
 * LocalTransactionClient and TransactionNut, initializes it, then registers it under the write
 * lock. release removes a transaction under the same lock, detaches it from the pool and closes
 * it. get and the alive-transaction accessors read the concurrent map directly without the lock.
 * close releases nothing and only logs the transactions still registered.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.lock.TableDataLockManager;
import com.lorbenex.polars.core.transaction.client.LocalTransactionClient;
import com.lorbenex.polars.core.transaction.service.SimpleTransaction;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.space.mem.MemoryTrackingManager;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ThreadSafe
public class TransactionPool  implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionPool.class);

    /**
     * Maps transaction id to its transaction; an entry exists from a successful apply until
     * release.
     */
    protected final ConcurrentHashMap<Long, Transaction> transactions = new ConcurrentHashMap<>();
    /**
     * Only the write side is used here; it makes the containment check and the following put or
     * remove act as one step.
     */
    protected final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final String name;

    public TransactionPool(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Transaction apply(long transactionId, SpaceCenter tableSpace,
                             SystemServicePill pill, OperationSequenceNumber lastSequenceNumber
            , TableDataLockManager tableDataLockManager, SpaceAttributeFastTrack fastTrack, MemoryTrackingManager memoryTrackingManager) {
        // This check is unlocked, and the transaction is built and initialized before the lock is
        // taken, so two concurrent apply calls for the same id can both pass it.
        if (!transactions.containsKey(transactionId)) {
            Transaction transaction = new SimpleTransaction(new LocalTransactionClient(new TransactionNut(transactionId
                    , tableSpace, pill, lastSequenceNumber, tableDataLockManager, fastTrack)),memoryTrackingManager);
            transaction.init();
            lock.writeLock().lock();
            try {
                // Rechecks under the lock; the call that loses the race closes the transaction it
                // just initialized before throwing.
                if (transactions.containsKey(transactionId)) {
                    transaction.close();
                    throw new IllegalStateException("txn id:" + transactionId + " exists in txn pool");
                }
                transactions.put(transactionId, transaction);
                // The transaction is handed this pool only after it is in the map and while the
                // lock is still held.
                transaction.store(this);
                return transaction;
            } finally {
                lock.writeLock().unlock();
            }
        }
        throw new IllegalStateException("txn id:" + transactionId + " exists in txn pool");
    }

    public Transaction get(long transactionId) {
        return transactions.get(transactionId);
    }

    public void release(long transactionId) {
        lock.writeLock().lock();
        try {
            if (!transactions.containsKey(transactionId)) {
                throw new IllegalStateException("txn id:" + transactionId + " doesn't exist in txn pool");
            }
            Transaction transaction = transactions.remove(transactionId);
            // On a leak the transaction is still detached and closed before the exception is
            // thrown, so its entry is gone from the map either way.
            if (transaction.checkResourceLeak()) {
                IllegalStateException exception = new IllegalStateException("txn id:" + transactionId + " resource leak,info is:" + transaction.toString());
                //here will release resource first
                release(transaction);
                throw exception;
            }
            release(transaction);
        } finally {
            lock.writeLock().unlock();
        }
    }

    private void release(Transaction transaction) {
        transaction.releasePool(this);
        transaction.close();
    }

    @Override
    public TransactionPool clone() {
        TransactionPool pool = new TransactionPool(name);
        // Copies the entries, so both pools hold the same Transaction objects, while the new pool
        // gets its own lock.
        pool.transactions.putAll(transactions);
        return pool;
    }

    @Override
    public void close() throws IOException {
        if (!transactions.isEmpty()) {
            transactions.forEach((k, v) -> LOGGER.error("txn({}) is still active when closing txn pool,which detail info:\n{}", k, v.toString()));
        }
    }

    public Set<Long> getAliveTransaction() {
        // Returns a snapshot of the ids that later apply or release calls do not change.
        return new HashSet<>(transactions.keySet());
    }

    public Collection<Transaction> getAliveTransactionObject() {
        // Returns the map's live values view, which reflects later apply and release calls.
        return transactions.values();
    }
}
