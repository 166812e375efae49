/*
 * Adapts the program's DAO session store to Spring's transaction template. Spring calls
 * doGetTransaction, checks isExistingTransaction, then calls doBegin, doCommit or doRollback, and
 * finally doCleanupAfterCompletion. The DPDAOSessionStore from DPDBContext is the shared state; it
 * is wrapped in a SessionHolder and bound to the thread through TransactionSynchronizationManager,
 * with the store itself as key. A transaction already exists when that store has an open session.
 * Read-only definitions open a session without beginning a database transaction, so commit and
 * rollback skip them.
 */
package com.fr.dp.transaction;

import com.fr.dp.config.domain.repositories.DPDAOSessionStore;
import com.fr.dp.config.domain.repositories.DPDBContext;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.InitializingBean;
import com.fr.third.springframework.transaction.CannotCreateTransactionException;
import com.fr.third.springframework.transaction.SavepointManager;
import com.fr.third.springframework.transaction.TransactionDefinition;
import com.fr.third.springframework.transaction.TransactionException;
import com.fr.third.springframework.transaction.support.AbstractPlatformTransactionManager;
import com.fr.third.springframework.transaction.support.DefaultTransactionStatus;
import com.fr.third.springframework.transaction.support.ResourceTransactionManager;
import com.fr.third.springframework.transaction.support.SmartTransactionObject;
import com.fr.third.springframework.transaction.support.TransactionSynchronizationManager;

public class DPTransactionManager extends AbstractPlatformTransactionManager
        implements ResourceTransactionManager, InitializingBean {

    public DPTransactionManager() {
    }

    /**
     * Nothing to check after Spring sets properties; the manager has no configurable fields.
     */
    @Override
    public void afterPropertiesSet() {
    }

    @Override
    protected Object doGetTransaction() throws TransactionException {
        // The holder bound for the current store is shared by participating calls; otherwise a new
        // holder is created. Existing-transaction detection relies on the store's session state.
        DPDAOSessionStore store = DPDBContext.getInstance().getSessionStore();
        SessionHolder bound = (SessionHolder) TransactionSynchronizationManager.getResource(store);
        // The bound holder is reused so the rollback-only flag set by a participating call is seen
        // by the outer one.
        return new DPTransactionObject(bound != null ? bound : new SessionHolder(store));
    }

    @Override
    protected boolean isExistingTransaction(Object transaction) {
        DPTransactionObject txObject = (DPTransactionObject) transaction;
        // Uses only the session state, not whether a holder is bound, so a session opened outside
        // this manager also counts as an existing transaction.
        return (txObject.getSessionHolder().getSessionStore().isOpenSession());
    }

    @Override
    protected void doBegin(Object transaction, TransactionDefinition definition) throws TransactionException {
        DPTransactionObject txObject = (DPTransactionObject) transaction;
        try {
            // Stored on the transaction object because doCommit and doRollback read it later to
            // decide whether there is anything to finish.
            txObject.setReadOnly(definition.isReadOnly());
            DPDAOSessionStore sessionStore = txObject.getSessionHolder().getSessionStore();

            // Opens a session only if none is open, so a session already present is reused rather
            // than replaced.
            if (!sessionStore.isOpenSession()) {
                txObject.getSessionHolder().getSessionStore().openSession();
            }

            // Read-only definitions get a session but no database transaction.
            if (!definition.isReadOnly()) {
                txObject.getSessionHolder().getSessionStore().beginTransaction();
            }
            // Binds only when nothing is bound yet, so an outer holder is never overwritten.
            if (!TransactionSynchronizationManager.hasResource(sessionStore)) {
                TransactionSynchronizationManager.bindResource(sessionStore, txObject.getSessionHolder());
            }
        } catch (Exception ex) {
            // Any failure while opening, beginning or binding surfaces as Spring's
            // CannotCreateTransactionException with the cause kept.
            throw new CannotCreateTransactionException("Could not open Hibernate Session for transaction", ex);
        }
    }

    @Override
    protected void doCommit(DefaultTransactionStatus status) throws TransactionException {
        DPTransactionObject txObject = (DPTransactionObject) status.getTransaction();
        // Read-only transactions never began a database transaction, so there is nothing to
        // commit.
        if (!txObject.isReadOnly()) {
            try {
                txObject.getSessionHolder().getSessionStore().commitTransaction();
            } catch (Exception e) {
                DPLogger.getLogger().error("Could not commit Hibernate Session for transaction", e);
                // Logged here and rethrown, so Spring still runs its own failure handling.
                throw e;
            }
        }
    }

    @Override
    protected void doRollback(DefaultTransactionStatus status) throws TransactionException {
        DPTransactionObject txObject = (DPTransactionObject) status.getTransaction();
        // Same read-only skip as in doCommit.
        if (!txObject.isReadOnly()) {
            try {
                txObject.getSessionHolder().getSessionStore().rollbackTransaction();
            } catch (Exception e) {
                DPLogger.getLogger().error("Could not rollback Hibernate Session for transaction", e);
                throw e;
            }
        }
    }

    @Override
    protected void doSetRollbackOnly(DefaultTransactionStatus status) {
        DPTransactionObject txObject = (DPTransactionObject) status.getTransaction();
        if (status.isDebug()) {
            logger.debug("Setting Hibernate transaction on Session [" +
                    txObject.getSessionHolder().getSessionStore() + "] rollback-only");
        }
        // Marks the shared holder, which DPTransactionObject.isRollbackOnly() reads, so an outer
        // transaction sees the mark.
        txObject.getSessionHolder().setRollbackOnly();
    }

    @Override
    protected void doCleanupAfterCompletion(Object transaction) {
        DPTransactionObject txObject = (DPTransactionObject) transaction;
        DPDAOSessionStore store = txObject.getSessionHolder().getSessionStore();
        // Unbinds only the holder this transaction owns, leaving a different holder bound to the
        // same store in place.
        if (TransactionSynchronizationManager.getResource(store) == txObject.getSessionHolder()) {
            TransactionSynchronizationManager.unbindResource(store);
        }
        try {
            // Closes the session after every completed new transaction; close failures are logged
            // as warnings and not rethrown, so cleanup always finishes.
            txObject.getSessionHolder().getSessionStore().closeSession();
        } catch (Throwable ex) {
            logger.warn("Closing hibernate session error!", ex);
        }
    }

    @Override
    public Object getResourceFactory() {
        // Returns a fixed string as the resource factory key.
        return "FDLResourceFactoryKey";
    }

    /**
     * Per-transaction state: the shared SessionHolder plus this transaction's read-only flag.
     */
    private static class DPTransactionObject implements SavepointManager, SmartTransactionObject{
        private final SessionHolder sessionHolder;
        /**
         * False until doBegin copies the definition's flag.
         */
        private boolean readOnly = false;

        public DPTransactionObject( SessionHolder sessionHolder) {
            this.sessionHolder = sessionHolder;
        }

        @Override
        public boolean isRollbackOnly() {
            // Delegates to the holder so the flag is shared by every transaction object that wraps
            // that holder.
            return getSessionHolder().isRollbackOnly();
        }

        @Override
        public void flush() {
            // 刷新上下文当前的session
           DPDBContext.getInstance().getSessionStore().getSession().flush();
        }

        @Override
        public Object createSavepoint() throws TransactionException {
            return null;
        }

        @Override
        public void rollbackToSavepoint(Object savepoint) throws TransactionException {

        }

        @Override
        public void releaseSavepoint(Object savepoint) throws TransactionException {

        }

        public SessionHolder getSessionHolder() {
            return sessionHolder;
        }

        public boolean isReadOnly() {
            return readOnly;
        }

        public void setReadOnly(boolean readOnly) {
            this.readOnly = readOnly;
        }

    }
}
