/*
 * Declares the same begin, commit and rollback hooks for DML work; unlike the DDL variant,
 * beginning a transaction takes no creation time.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.utils.TransactionCommitResult;

public interface TableSpaceDML {
	// start a work in the transaction, for dml operation
	void beginTxn(Transaction transaction, OperationSequenceNumber sequenceNumber, boolean needToLog);

	void commitTxn(Transaction transaction, OperationSequenceNumber sequenceNumber, boolean txnEnd,
				   TransactionCommitResult transactionCommitResult);

	void rollbackTxn(Transaction transaction, OperationSequenceNumber sequenceNumber, boolean txnEnd,
					 TransactionCommitResult transactionCommitResult);
}
