/*
 * Declares the transaction hooks a table space runs for DDL work: begin with a sequence number,
 * creation time and whether to log, then commit or rollback, each told whether the transaction
 * ends and given a result holder.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.utils.TransactionCommitResult;

public interface TableSpaceDDL {
    void beginTxn(Transaction transaction, OperationSequenceNumber operationSequenceNumber, long creationTime, boolean needToLog);

    void commitTxn(Transaction transaction, OperationSequenceNumber operationSequenceNumber, boolean txnEnd, TransactionCommitResult transactionCommitResult);

    void rollbackTxn(Transaction transaction, OperationSequenceNumber operationSequenceNumber, boolean txnEnd, TransactionCommitResult transactionCommitResult);
}
