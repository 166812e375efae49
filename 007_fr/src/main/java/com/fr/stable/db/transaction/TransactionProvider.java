package com.fr.stable.db.transaction;

/**
 * Session and transaction of the current thread.
 */
public interface TransactionProvider {

    void openSession() throws Exception;

    void closeSession();

    void beginTransaction();

    void commitTransaction();

    void rollbackTransaction();
}
