/*
 * Supplies block-level data operations for spider tables. prepareWrite and the
 * InsertBlockIdStatement insert return without acting. The block-id map insert, update, delete and
 * truncate throw UnsupportedOperationException with the message SpiderTableDML.
 */
package com.lorbenex.spider.schema;

import com.lorbenex.polars.core.DMLSupport;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.log.LogEntry;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.model.commands.DropBlockIdsStatement;
import com.lorbenex.polars.model.commands.InsertBlockIdMapStatement;
import com.lorbenex.polars.model.commands.InsertBlockIdStatement;
import com.lorbenex.polars.model.commands.PrepareTableBlockStatement;
import com.lorbenex.polars.model.commands.UpdateBlockIdStatement;

import org.jetbrains.annotations.NotNull;

public class SpiderTableDML implements DMLSupport {


    @Override
    public void prepareWrite(@NotNull Transaction transaction,
                             OperationSequenceNumber index,
                             PrepareTableBlockStatement prepareTableBlockStatement) {

    }


    /**
     * Java picks between the two insert overloads by the statement's static type: an
     * InsertBlockIdStatement arrives here and an InsertBlockIdMapStatement at the next method.
     */
    @Override
    public void insert(Transaction transaction,
                       OperationSequenceNumber index,
                       InsertBlockIdStatement insert,
                       boolean clear) {

    }

    @Override
    public void insert(Transaction transaction,
                       OperationSequenceNumber index,
                       InsertBlockIdMapStatement insert,
                       boolean clear) {
        // Block-id map inserts are rejected, unlike the plain block-id inserts above.
        throw new UnsupportedOperationException("SpiderTableDML");
    }

    @Override
    public void update(Transaction transaction,
                       OperationSequenceNumber index,
                       UpdateBlockIdStatement update,
                       boolean clear) {
        // Updates, deletes and truncates of blocks all throw, so only the plain block-id insert
        // form passes through this class.
        throw new UnsupportedOperationException("SpiderTableDML");
    }

    @Override
    public void delete(Transaction transaction,
                       OperationSequenceNumber index,
                       DropBlockIdsStatement delete,
                       boolean clear) {
        throw new UnsupportedOperationException("SpiderTableDML");
    }

    @Override
    public void truncate(Transaction transaction,
                         OperationSequenceNumber index,
                         LogEntry entry,
                         boolean clear) {
        throw new UnsupportedOperationException("SpiderTableDML");
    }




}
