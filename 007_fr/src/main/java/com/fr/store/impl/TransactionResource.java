/*
 * Lets one callback read through a plain connection while its writes are queued in a transaction
 * on a separate, lazily borrowed connection; StoreTemplate calls commit or rollback, then close.
 */
package com.fr.store.impl;

import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.FineStore;
import com.fr.store.impl.accessor.api.FineStoreTransaction;

/**
 * 读写分开的一组资源: 读用 client, 写进事务. 事务在第一次用到时用另一个连接开启,
 * 因为开启事务的连接上的读也会被排进事务.
 */
public class TransactionResource {

    private final FineStorePool pool;

    private final FineStore client;

    private FineStore transactionStore;

    private FineStoreTransaction transaction;

    TransactionResource(FineStorePool pool) {
        this.pool = pool;
        this.client = pool.getResource();
    }

    public FineStore getClient() {
        return client;
    }

    public FineStoreTransaction getTransaction() {
        // The first call borrows the second connection and opens the transaction; later calls
        // reuse it, so a callback that never writes borrows only one connection.
        if (transaction == null) {
            transactionStore = pool.getResource();
            transaction = transactionStore.multi();
        }
        return transaction;
    }

    void commit() {
        if (transaction != null) {
            transaction.exec();
        }
    }

    void rollback() {
        if (transaction != null) {
            transaction.discard();
        }
    }

    void close() {
        // The nested finally returns the transaction connection even if closing the client throws.
        try {
            client.close();
        } finally {
            if (transactionStore != null) {
                transactionStore.close();
            }
        }
    }
}
