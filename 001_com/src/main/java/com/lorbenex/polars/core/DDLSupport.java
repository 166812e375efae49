/*
 * Declares the table-level schema operations a storage core applies within a transaction, plus
 * integer-coded kinds of table operation. Most methods take the transaction, an
 * OperationSequenceNumber and a replay flag next to the specific statement. commitTableInternal
 * instead receives the commit result and both space and transaction snapshots for one table.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.commands.AddSnapTableMetaStatement;
import com.lorbenex.polars.model.commands.AlterTableStatement;
import com.lorbenex.polars.model.commands.BindTableStatement;
import com.lorbenex.polars.model.commands.CreateTableStatement;
import com.lorbenex.polars.model.commands.CustomSnapTableStatement;
import com.lorbenex.polars.model.commands.DeleteSnapTableMetaStatement;
import com.lorbenex.polars.model.commands.DropSnapTableStatement;
import com.lorbenex.polars.model.commands.DropTableStatement;
import com.lorbenex.polars.model.commands.UnbindTableStatement;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.utils.TableCommitResult;
import com.lorbenex.polars.utils.TransactionCommitResult;

import org.jetbrains.annotations.NotNull;

public interface DDLSupport {
	/**
	 * Each constant carries an explicit integer code that valueOf(int) maps back; the codes run
	 * contiguously from 0 to 16.
	 */
	enum TableOperationType {
		CREATE(0),
		DROP(1),

		ALTER(2),
		ALTER_TABLE_NAME(3),
		ALTER_COLUMN_NAME(4),
		ALTER_ADD_COLUMN(5),
		ALTER_ADD_ACC_COLUMN(6),
		ALTER_DROP_COLUMN(7),

		WRITE(8),
		WRITE_DATA_BLOCK_OVERLAP_DATA(9),
		WRITE_DATA_BLOCK_MODIFY_DATA(10),
		META(11),
		ADD_META(12),
		DELETE_META(13),

		BIND(14),
		UNBIND(15),
		WILD_CARD(16);

		/**
		 * Set from the constructor argument rather than from ordinal(), so reordering constants
		 * leaves each code unchanged as long as its argument stays.
		 */
		private int value;

		@SuppressWarnings("WeakerAccess")
    	TableOperationType(int value) {
			this.value = value;
		}

		/**
		 * Reverse lookup by code through an explicit switch, so each new constant needs its own
		 * case here. For example 9 gives WRITE_DATA_BLOCK_OVERLAP_DATA, while -1 or 17 throws
		 * UnsupportedOperationException. It overloads the enum's built-in valueOf(String).
		 */
		public static TableOperationType valueOf(int value) {
			switch (value) {
				case 0:
					return CREATE;
				case 1:
					return DROP;
				case 2:
					return ALTER;
				case 3:
					return ALTER_TABLE_NAME;
				case 4:
					return ALTER_COLUMN_NAME;
				case 5:
					return ALTER_ADD_COLUMN;
				case 6:
					return ALTER_ADD_ACC_COLUMN;
				case 7:
					return ALTER_DROP_COLUMN;
				case 8:
					return WRITE;
				case 9:
					return WRITE_DATA_BLOCK_OVERLAP_DATA;
				case 10:
					return WRITE_DATA_BLOCK_MODIFY_DATA;
				case 11:
					return META;
				case 12:
					return ADD_META;
				case 13:
					return DELETE_META;
				case 14:
					return BIND;
				case 15:
					return UNBIND;
				case 16:
					return WILD_CARD;
				default:
					throw new UnsupportedOperationException("Can't support value:" + value);
			}
		}

		@SuppressWarnings("WeakerAccess")
		public int value() {
			return value;
		}
	}

	/**
	 * Creates table in Transaction with {@link CreateTableStatement}
	 */
	void createTable(Transaction transaction, OperationSequenceNumber nsn,
					 CreateTableStatement statement, boolean replay);

	void bindTable(Transaction transaction, OperationSequenceNumber nsn,
				   BindTableStatement statement, boolean replay);

	void unbindTable(Transaction transaction, OperationSequenceNumber nsn,
					 UnbindTableStatement statement, boolean replay);

	/**
	 * Unlike the other table operations, dropping also takes the statement context of the write.
	 */
	void dropTable(Transaction transaction, OperationSequenceNumber nsn,
				   DropTableStatement statement, StatementContext wContext, boolean replay);

	void dropSnapTable(Transaction transaction, OperationSequenceNumber nsn, DropSnapTableStatement statement, boolean replay);

	void alterTable(Transaction txn,
					OperationSequenceNumber nsn,
					AlterTableStatement statement,
					boolean replay);

	/**
	 * Rollback carries the transaction's commit result instead of a statement.
	 */
	void rollbackTxn(Transaction transaction, OperationSequenceNumber nsn,
					 boolean replay, TransactionCommitResult commitInfo);

	/**
	 * The only method here without a sequence number or replay flag; its transaction must be
	 * non-null.
	 */
	void commitTableInternal(SchemaIdentity tableIdentity,
							 @NotNull Transaction txn,
							 TableCommitResult result,
							 SpaceCenter snapshot,
							 TransactionTableStatus.TableView txnTableSnapshot);

	void customSnapTable(Transaction transaction, OperationSequenceNumber nsn,
						 CustomSnapTableStatement statement, boolean replay);
	void addSnapTableMeta(Transaction transaction, OperationSequenceNumber nsn,
						  AddSnapTableMetaStatement statement, boolean replay);

	void deleteSnapTableMeta(Transaction transaction, OperationSequenceNumber nsn,
							 DeleteSnapTableMetaStatement statement, boolean replay);
}
