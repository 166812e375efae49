/*
 * Turns block-level DML log statements into recording calls on the Transaction. Each method
 * validates the ids it reads, resolves the schema identity from the statement's schema name, and
 * passes the table, columns, block ids and log position on to the transaction, which keeps the
 * state; nothing is stored in this class. No method reads the recovery flag, so replayed and live
 * statements are handled alike. Truncate is not supported and always throws.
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
import com.lorbenex.polars.report.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableDML implements DMLSupport {
    private final static Logger LOGGER = LoggerFactory.getLogger(Table.class);
    /**
     * Requires a positive transaction id and a non-null table; the target column, type and mode
     * are forwarded without checks.
     */
    @Override
    public void prepareWrite(@NotNull Transaction transaction, OperationSequenceNumber position,
                             PrepareTableBlockStatement statement) {
        Preconditions.checkArgument(transaction.getTransactionId() > 0 );
        transaction.prepareTableBlockStatus(transaction.getSchemaIdentity0(statement.getSchemaName())
                , Preconditions.checkNotNull(statement.getTable())
                , statement.getTargetColumn()
                , statement.getType(),
                statement.getMode());
    }

    /**
     * Records a newly written block; block id 0 is accepted, and negative ids fail the argument
     * check.
     */
    @Override
    public void insert(@NotNull Transaction transaction, @NotNull OperationSequenceNumber position,
                       @NotNull InsertBlockIdStatement statement , boolean recovery) {
        Preconditions.checkArgument(transaction.getTransactionId() > 0);
        final long blockId = statement.getBlockId();
        Preconditions.checkArgument(blockId >= 0);
        transaction.recordNewBlock(transaction.getSchemaIdentity0(statement.getSchemaName()),
                statement.getTable(),
                statement.getColumns(),
                blockId,
                position);
    }

    /**
     * Records a source-to-own block mapping; both ids must be non-negative, and this method does
     * not check the transaction id.
     */
    @Override
    public void insert(@NotNull Transaction transaction, @NotNull OperationSequenceNumber position, @NotNull InsertBlockIdMapStatement statement, boolean recovery) {
        final long src = statement.getSourceBlockId();
        final long self = statement.getSelfBlockId();
        Preconditions.checkArgument(src >= 0);
        Preconditions.checkArgument(self >= 0);
        transaction.recordNewBlockMap(transaction.getSchemaIdentity0(statement.getSchemaName()),
                statement.getTable(),
                src,
                self,
                position);
    }

    @Override
    public void update(@NotNull Transaction transaction,
                       @NotNull OperationSequenceNumber position,
                       @NotNull UpdateBlockIdStatement statement,
                       boolean recovery) {
        Preconditions.checkArgument(transaction.getTransactionId() > 0 );
        final long blockId = statement.getBlockId();
        Preconditions.checkArgument(blockId >= 0);
        // The guard skips building the debug call and its arguments when debug logging is off.
        if(LOGGER.isDebugEnabled()){
            LOGGER.debug("record update info.table:[{}] block:[{}] in txn:({}).",statement.getTable(),
                  blockId ,transaction.getTransactionId());
        }
        transaction.recordAppendBlock(transaction.getSchemaIdentity0(statement.getSchemaName()),
                statement.getTable(),
                statement.getColumns(),
                blockId,
                position);
    }

    @Override
    public void delete(@NotNull Transaction transaction,
                       @NotNull OperationSequenceNumber position,
                       @NotNull DropBlockIdsStatement statement ,
                       boolean recovery) {
        Preconditions.checkArgument(transaction.getTransactionId() > 0);
        // A value of -1 selects row-level deletion and any non-negative value names a block
        // position; any other negative value, such as -2, fails the check.
        final int blockPos = statement.getPos();
        Preconditions.checkArgument(blockPos >= 0 || blockPos == -1 , "The block position:[%s] try to delete is illegal" ,blockPos);
        if(blockPos >=0){
            transaction.registerDeleteOnTable(transaction.getSchemaIdentity0(statement.getSchemaName()),
                    statement.getTable(),
                    statement.getColumns(),
                    blockPos,
                    position);
        }else {
            transaction.registerDeleteRow(transaction.getSchemaIdentity0(statement.getSchemaName()),
                    statement.getTable(),
                    statement.getColumns(),
                    position);
        }
    }

    /**
     * Always throws UnsupportedOperationException, whatever the entry or recovery flag.
     */
    @Override
    public void truncate(@NotNull Transaction transaction,
                         @NotNull OperationSequenceNumber position,
                         LogEntry entry,
                         boolean recovery) {
        throw new UnsupportedOperationException();
    }
}
