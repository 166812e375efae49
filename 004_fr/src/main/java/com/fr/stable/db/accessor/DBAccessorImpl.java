/*
 * Runs DBAction work against the shared DAOContext, opening a session on the TransactionProvider
 * before each action and always closing it afterwards. Reads run without a transaction. Writes go
 * through open, begin, run, then commit or rollback, then close, so an action never has to manage
 * the session or transaction itself.
 */
package com.fr.stable.db.accessor;

import com.fr.stable.db.action.DBAction;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.transaction.TransactionProvider;

/**
 * Opens a session on the transaction provider for each action and closes it afterwards.
 */
public class DBAccessorImpl implements DBAccessor {

    private final TransactionProvider transactionProvider;

    private final DAOContext daoContext;

    public DBAccessorImpl(TransactionProvider transactionProvider, DAOContext daoContext) {
        this.transactionProvider = transactionProvider;
        this.daoContext = daoContext;
    }

    @Override
    public <T> T runQueryAction(DBAction<T> action) throws Exception {
        // The session is opened before the try, so a failing open skips closeSession.
        transactionProvider.openSession();
        try {
            return action.run(daoContext);
        } finally {
            transactionProvider.closeSession();
        }
    }

    @Override
    public <T> T runDMLAction(DBAction<T> action) throws Exception {
        transactionProvider.openSession();
        try {
            // Beginning inside the outer try means the session is closed even when begin fails.
            transactionProvider.beginTransaction();
            T result;
            try {
                result = action.run(daoContext);
            } catch (Exception | Error e) {
                transactionProvider.rollbackTransaction();
                throw e;
            }
            // Commit runs outside the inner catch: a failing commit propagates without a rollback
            // call here, but the finally still closes the session.
            transactionProvider.commitTransaction();
            return result;
        } finally {
            transactionProvider.closeSession();
        }
    }
}
