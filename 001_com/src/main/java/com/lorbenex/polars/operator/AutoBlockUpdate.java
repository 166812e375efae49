/*
 * Issues update statements for block ids. handle updates the block id recorded against the given
 * columns' names, and the two-long update adjusts a src-to-self mapping. prepareTableBlockDepend
 * issues the auto-modify statement, and dropRowBlock issues a statement that drops the blocks of
 * the named columns. Every statement runs with default statement settings in a TxnContext built
 * from the context's transaction id.
 */
package com.lorbenex.polars.operator;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.commands.DropBlockIdsStatement;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.model.commands.UpdateBlockIdMapStatement;
import com.lorbenex.polars.model.commands.UpdateBlockIdStatement;

import java.util.Arrays;

/**
 * 给nextBlock过程里的block自动打上vid
 */
public class AutoBlockUpdate extends AutoBlockOperate {
    public AutoBlockUpdate(String tableSpace, String schemaName, String table) {
        super(tableSpace, schemaName, table);
    }

    @Override
    public void handle(long blockId, Column[] block, Context context) {
        update(blockId, block, context);
    }

    @Override
    public void prepareTableBlockDepend(Context context, Column[] columns, long dependVersion) {
        // The columns go to the statement factory whole, unlike update and dropRowBlock, which
        // pass only their names.
        StatementExecuteService.throwException(context.getStatementExecuteService().execute(Statements.createAutoModifyStatement(tableSpace, schemaName, table, columns), StatementContext.DEFAULT(), new TxnContext(context.getTxn().getTransactionId())));
    }

    /**
     * Builds the name array from the columns in array order. An empty array yields a statement
     * with no names.
     */
    public void update(long blockId, Column[] columns, Context context) {
        UpdateBlockIdStatement update = new UpdateBlockIdStatement(tableSpace, schemaName, table, Arrays.stream(columns).map(c -> c.name).toArray(String[]::new), blockId);
        StatementExecuteService.throwException(context.getStatementExecuteService().execute(update, StatementContext.DEFAULT(), new TxnContext(context.getTxn().getTransactionId())));
    }

    // 将map self src都对齐
    public void update(long src, long self, Context context) {
        UpdateBlockIdMapStatement updateBlockIdMapStatement = new UpdateBlockIdMapStatement(tableSpace, schemaName, table, src, self);
        StatementExecuteService.throwException(context.getStatementExecuteService().execute(updateBlockIdMapStatement, StatementContext.DEFAULT(), new TxnContext(context.getTxn().getTransactionId())));
    }

    @Override
    public void dropRowBlock(Context context, Column[] columns) {
        // Row drops are supported here, expressed as dropping the block ids of these columns.
        DropBlockIdsStatement drop = Statements.createDropColumnBlocks(tableSpace, schemaName, table, Arrays.stream(columns).map(c -> c.name).toArray(String[]::new));
        StatementExecuteService.throwException(context.getStatementExecuteService().execute(drop, StatementContext.DEFAULT(), new TxnContext(context.getTxn().getTransactionId())));
    }

}
