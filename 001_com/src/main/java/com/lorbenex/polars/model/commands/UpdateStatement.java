/*
 * Deprecated DML statement that carries a single Block for a table, always under the fixed schema
 * "default_schema". validateContext performs no checks, and toString identifies the instance by
 * its identity hash code.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.DMLStatement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementExecutionException;
import com.lorbenex.polars.spi.data.Block;

@Deprecated
public class UpdateStatement extends DMLStatement {

    private Block block;

    public UpdateStatement(String tableSpace, String table, Block block) {
        super(tableSpace, "default_schema", table);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public void validateContext(StatementContext statementContext) throws StatementExecutionException {
    }

    @Override
    public String toString() {
        return "UpdateStatement " + System.identityHashCode(this) + " { update block}";
    }
}
