/*
 * Declares block-level data changes applied inside a transaction: preparing a write, inserting,
 * updating, deleting and truncating, each tied to an OperationSequenceNumber.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.log.LogEntry;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.model.commands.DropBlockIdsStatement;
import com.lorbenex.polars.model.commands.InsertBlockIdMapStatement;
import com.lorbenex.polars.model.commands.InsertBlockIdStatement;
import com.lorbenex.polars.model.commands.PrepareTableBlockStatement;
import com.lorbenex.polars.model.commands.UpdateBlockIdStatement;

import org.jetbrains.annotations.NotNull;

public interface DMLSupport {
	/**
	 * The only method here without a replay flag; its transaction is marked non-null.
	 */
	void prepareWrite(@NotNull Transaction txn,
							  OperationSequenceNumber nsn,
							  PrepareTableBlockStatement statement);

	void insert(Transaction txn, OperationSequenceNumber nsn,
				InsertBlockIdStatement statement, boolean replay);

	/**
	 * Overload chosen by statement type: this one takes a block id map statement instead of a
	 * single block id.
	 */
	void insert(Transaction txn, OperationSequenceNumber nsn,
				InsertBlockIdMapStatement statement, boolean replay);

	void update(Transaction txn, OperationSequenceNumber nsn,
				UpdateBlockIdStatement statement, boolean replay);


	void delete(Transaction txn, OperationSequenceNumber nsn,
				DropBlockIdsStatement statement, boolean replay);

	/**
	 * Truncate receives a raw log entry rather than a typed statement.
	 */
	void truncate(Transaction txn, OperationSequenceNumber nsn,
				  LogEntry logEntry, boolean replay);
}
