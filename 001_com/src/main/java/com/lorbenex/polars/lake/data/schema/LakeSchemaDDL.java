/*
 * Rejects every DDL operation on a data-lake schema. Each of the eleven methods throws
 * UnsupportedOperationException with the same message before reading any argument. No state is
 * kept, so instances are interchangeable. Nothing the caller passes in, whether transaction,
 * sequence number or statement, is changed before the throw.
 */
package com.lorbenex.polars.lake.data.schema;

import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.TransactionTableStatus;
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

public class LakeSchemaDDL implements DDLSupport {
    @Override
    public void commitTableInternal(SchemaIdentity schemaIdentity, @NotNull Transaction transaction, TableCommitResult tableCommitResult, SpaceCenter tableSpace, TransactionTableStatus.TableView tableView) {
        throw new UnsupportedOperationException("Polars data lake can't support DDL now");
    }

    @Override
    public void rollbackTxn(Transaction txn, OperationSequenceNumber opSN, boolean isReplay, TransactionCommitResult helper) {
        throw new UnsupportedOperationException("Polars data lake can't support DDL now");
    }

    @Override
    public void alterTable(Transaction txn, OperationSequenceNumber opSN, AlterTableStatement alterTableStatement, boolean isReplay) {
        throw new UnsupportedOperationException("Polars data lake can't support DDL now");
    }

    @Override
    public void dropTable(Transaction txn, OperationSequenceNumber opSN, DropTableStatement dropTableStatement, StatementContext sc, boolean isReplay) {
        throw new UnsupportedOperationException("Polars data lake can't support DDL now");
    }

    @Override
    public void dropSnapTable(Transaction txn, OperationSequenceNumber opSN, DropSnapTableStatement statement, boolean isReplay) {
        throw new UnsupportedOperationException("Polars data lake can't support DDL now");
    }

    @Override
    public void unbindTable(Transaction txn, OperationSequenceNumber opSN, UnbindTableStatement unbindTableStatement, boolean isReplay) {
        throw new UnsupportedOperationException("Polars data lake can't support DDL now");
    }

    @Override
    public void bindTable(Transaction txn, OperationSequenceNumber opSN, BindTableStatement bindTableStatement, boolean isReplay) {
        throw new UnsupportedOperationException("Polars data lake can't support DDL now");
    }

    @Override
    public void createTable(Transaction txn, OperationSequenceNumber opSN, CreateTableStatement createTableStatement, boolean isReplay) {
        throw new UnsupportedOperationException("Polars data lake can't support DDL now");
    }

    @Override
    public void customSnapTable(Transaction txn, OperationSequenceNumber opSN, CustomSnapTableStatement customSnapTableStatement, boolean isReplay) {
        throw new UnsupportedOperationException("Polars data lake can't support DDL now");
    }

    @Override
    public void addSnapTableMeta(Transaction txn, OperationSequenceNumber opSN, AddSnapTableMetaStatement addSnapTableMetaStatement, boolean isReplay) {
        throw new UnsupportedOperationException("Polars data lake can't support DDL now");
    }

    @Override
    public void deleteSnapTableMeta(Transaction txn, OperationSequenceNumber opSN, DeleteSnapTableMetaStatement deleteSnapTableMetaStatement, boolean isReplay) {
        throw new UnsupportedOperationException("Polars data lake can't support DDL now");
    }
}
