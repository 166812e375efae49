/*
 * Runs a callback against the state store in one of three ways: on a plain pooled connection,
 * inside a transaction on one connection, or with reads on one connection and writes queued on a
 * second. Each way borrows from FineStorePool and returns every borrowed connection in finally,
 * even when the callback throws.
 */
package com.fr.store.impl;

import com.fr.store.access.AccessActionCallback;
import com.fr.store.access.ResourceHolder;
import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.FineStore;
import com.fr.store.impl.accessor.api.FineStoreTransaction;

/**
 * 借出连接, 执行回调, 归还连接
 */
public class StoreTemplate {

    private static final StoreTemplate INSTANCE = new StoreTemplate();

    private StoreTemplate() {
    }

    public static StoreTemplate getInstance() {
        return INSTANCE;
    }

    /**
     * 回调拿到的资源是 {@link FineStore}
     */
    public <T> T execute(AccessActionCallback<T> callback) {
        FineStore store = FineStorePool.getInstance().getResource();
        try {
            return callback.doInServer(new ResourceHolder(store));
        } finally {
            store.close();
        }
    }

    /**
     * 回调拿到的资源是 {@link FineStoreTransaction}, 回调正常结束后提交, 出错时放弃
     */
    public <T> T executeWithTransaction(AccessActionCallback<T> callback) {
        FineStore store = FineStorePool.getInstance().getResource();
        try {
            FineStoreTransaction transaction = store.multi();
            T result;
            try {
                result = callback.doInServer(new ResourceHolder(transaction));
            } catch (RuntimeException | Error e) {
                // Only unchecked throwables are caught; discard drops the queued writes and the
                // original exception is rethrown unchanged.
                transaction.discard();
                throw e;
            }
            // Commit happens only after the callback returned normally, so its result is never
            // handed back for writes that were not committed.
            transaction.exec();
            return result;
        } finally {
            store.close();
        }
    }

    /**
     * 回调拿到的资源是 {@link TransactionResource}: 边读边把写操作放进事务, 回调正常结束后提交
     */
    public <T> T executeFindWhenTransaction(AccessActionCallback<T> callback) {
        TransactionResource resource = new TransactionResource(FineStorePool.getInstance());
        try {
            T result;
            try {
                result = callback.doInServer(new ResourceHolder(resource));
            } catch (RuntimeException | Error e) {
                // rollback discards only if the callback opened the transaction through
                // getTransaction.
                resource.rollback();
                throw e;
            }
            resource.commit();
            return result;
        } finally {
            resource.close();
        }
    }

    /**
     * 关闭连接池
     */
    public void close() {
        // Afterwards getResource throws until a new pool is set through
        // FineStorePool.setRealClient.
        FineStorePool.getInstance().destroy();
    }
}
