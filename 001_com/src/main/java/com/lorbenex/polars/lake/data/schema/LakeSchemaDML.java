/*
 * Lets a data-lake schema take append writes only. prepareWrite checks the write type, the two
 * insert forms and update accept the call and do nothing, and delete and truncate throw
 * UnsupportedOperationException.
 */
package com.lorbenex.polars.lake.data.schema;

import com.lorbenex.polars.core.DMLSupport;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.log.LogEntry;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.model.commands.DropBlockIdsStatement;
import com.lorbenex.polars.model.commands.InsertBlockIdMapStatement;
import com.lorbenex.polars.model.commands.InsertBlockIdStatement;
import com.lorbenex.polars.model.commands.PrepareTableBlockStatement;
import com.lorbenex.polars.model.commands.UpdateBlockIdStatement;
import com.lorbenex.polars.report.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public class LakeSchemaDML implements DMLSupport {

    @Override
    public void prepareWrite(@NotNull Transaction txn, OperationSequenceNumber opSN, PrepareTableBlockStatement stmt) {
        // Any type other than Destination.Type.APPEND fails the precondition. A null type throws
        // NullPointerException from equals before the check is reached.
        Preconditions.checkArgument(stmt.getType().equals(Destination.Type.APPEND), "Lake table just support append type, but get " + stmt.getType().toString());
    }

    /**
     * A no-op: block ids are neither recorded nor checked, and isReplay makes no difference.
     */
    @Override
    public void insert(Transaction txn, OperationSequenceNumber opSN, InsertBlockIdStatement stmt, boolean isReplay) {

    }

    @Override
    public void insert(Transaction txn, OperationSequenceNumber opSN, InsertBlockIdMapStatement command, boolean isReplay) {

    }

    /**
     * Also a no-op, so an update raises no error here even though a delete does.
     */
    @Override
    public void update(Transaction txn, OperationSequenceNumber opSN, UpdateBlockIdStatement updateBlockIdStatement, boolean isReplay) {

    }

    @Override
    public void delete(Transaction txn, OperationSequenceNumber opSN, DropBlockIdsStatement deleteStatement, boolean isReplay) {
        throw new UnsupportedOperationException("Polars data lake can't support DML now");
    }

    @Override
    public void truncate(Transaction txn, OperationSequenceNumber opSN, LogEntry le, boolean isReplay) {
        throw new UnsupportedOperationException("Polars data lake can't support DML now");
    }
}
