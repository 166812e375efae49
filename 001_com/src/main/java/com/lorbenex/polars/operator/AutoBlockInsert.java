/*
 * Issues insert statements that record block ids for one table. handle writes a block id against
 * the given columns' names, and the two-long insert records a src-to-self block id mapping.
 * prepareTableBlockDepend issues the auto-overlap statement. Each statement runs through the
 * context's statement service inside a TxnContext built from the context's transaction id.
 */
package com.lorbenex.polars.operator;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.commands.InsertBlockIdMapStatement;
import com.lorbenex.polars.model.commands.InsertBlockIdStatement;
import com.lorbenex.polars.model.commands.Statements;

import java.util.Arrays;

/**
 * 给nextBlock过程里的block自动打上vid
 */
public class AutoBlockInsert extends AutoBlockOperate {


    public AutoBlockInsert(String tableSpace, String schemaName, String table) {
        super(tableSpace, schemaName, table);
    }

    @Override
    public void handle(long blockId, Column[] block, Context context) {
        insert(blockId, block, context);
    }

    @Override
    public void dropRowBlock(Context context, Column[] columns) {
        // Row drops are refused outright, so callers must not route row deletion through this
        // operator.
        throw new UnsupportedOperationException("Overlap writer does not support drop row");
    }

    @Override
    public void prepareTableBlockDepend(Context context, Column[] columns, long dependVersion) {
        // Builds the overlap statement from the column metadata. The execution result is handed to
        // throwException instead of being returned.
        StatementExecuteService.throwException(context.getStatementExecuteService().execute(Statements.createAutoOverlapStatement(tableSpace, schemaName, table, columns), StatementContext.DEFAULT(), new TxnContext(context.getTxn().getTransactionId())));
    }

    /**
     * @param blockId 写入的blockId
     * @param columns 写入的column
     */
    public void insert(long blockId, Column[] columns, Context context) {
        // Only column names reach the statement, so no column data is written here.
        InsertBlockIdStatement insert = new InsertBlockIdStatement(tableSpace, schemaName, table, Arrays.stream(columns).map(c -> c.name).toArray(String[]::new), blockId);
        StatementExecuteService.throwException(context.getStatementExecuteService().execute(insert, StatementContext.DEFAULT(), new TxnContext(context.getTxn().getTransactionId())));
    }

    // 将map self src都对齐
    public void insert(long src, long self, Context context) {
        InsertBlockIdMapStatement insertBlockIdMapStatement = new InsertBlockIdMapStatement(tableSpace, schemaName, table, src, self);
        StatementExecuteService.throwException(context.getStatementExecuteService().execute(insertBlockIdMapStatement, StatementContext.DEFAULT(), new TxnContext(context.getTxn().getTransactionId())));
    }

}
