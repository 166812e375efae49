/*
 * Releases the per-table output streams a transaction still holds, on both commit and rollback.
 * Both paths call releaseIO, which walks the transaction's table IO map and closes any output
 * stream still present. Close errors are recorded on the commit result helper and logged rather
 * than thrown. Beginning a transaction needs no work here.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.utils.TransactionCommitResult;

import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 负责针对表 dml 语句的相关操作
 */
public class SimpleTableSpaceDML implements TableSpaceDML {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleTableSpaceDML.class);

    @Override
    public void beginTxn(@NotNull Transaction transaction, @NotNull OperationSequenceNumber position, boolean recovery) {
        // nothing to do

    }

    @Override
    public void commitTxn(@NotNull Transaction transaction, @NotNull OperationSequenceNumber position, boolean recovery, TransactionCommitResult helper) {
        // The guard skips the debug call entirely when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("txn:[{}] start commit table staff", transaction.getTransactionId());
        }

        try {
            releaseIO(transaction, helper);
        } catch (Exception e) {
            // The failure is recorded on the helper and not rethrown, so the commit completes and
            // reports the error through the helper.
            helper.failed(e);
            LOGGER.error("txn:[{}] release IO got error when commit txn.log this and continue remaining staff", transaction.getTransactionId(), e);
        }

        LOGGER.info("txn:[{}] finish commit table staff", transaction.getTransactionId());
    }

    /**
     * Each table has its own try, so one failure does not stop the loop. Catching Throwable also
     * records errors on the helper. A stream still present is warned about and closed here, although
     * the invoker is expected to close it.
     */
    private void releaseIO(@NotNull Transaction transaction, TransactionCommitResult helper) {
        // The keys are the table names used in the log lines. The map is only read here, not
        // emptied.
        Map<String, TransactionTableResource.TableIO> tableWriters = transaction.getTransactionTableResource().getTableIOs();
        for (Map.Entry<String, TransactionTableResource.TableIO> entry : tableWriters.entrySet()) {
            try {
                TransactionTableResource.TableIO tableIO = entry.getValue();
                Optional<BlockOutputStream> stream = tableIO.getOutputStream();
                // Entries without an output stream need no closing and are passed over.
                if (stream.isPresent()) {
                    LOGGER.warn("Txn:[{}] commit.Try to close table:[{}] output resource which should be close by the invoker", transaction.getTransactionId(), entry.getKey());
                    stream.get().close();
                }
            } catch (Throwable e) {
                helper.failed(e);
                LOGGER.error("Txn:[{}] commit.Trying to close table:[{}] IO resource failed.continue loop to release remaining IO resource", transaction.getTransactionId(), entry.getKey(), e);
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("txn:[{}].clear all tables io resource", transaction.getTransactionId());
        }
    }


    @Override
    public void rollbackTxn(@NotNull Transaction transaction, @NotNull OperationSequenceNumber position, boolean recovery, TransactionCommitResult helper) {
        LOGGER.info("txn:[{}] start rollback table staff", transaction.getTransactionId());
        try {
            // Close failures inside releaseIO still reach the helper during rollback, since
            // releaseIO records them per table.
            releaseIO(transaction, helper);
        } catch (Exception e) {
            // An outer failure here is only logged at info level and the helper is not marked
            // failed, unlike in commitTxn.
            LOGGER.info("txn:[{}] release IO got error when roll back.log this and continue remaining staff", transaction.getTransactionId());
        }
        LOGGER.info("txn:[{}] finish rollback table staff", transaction.getTransactionId());
    }

}
