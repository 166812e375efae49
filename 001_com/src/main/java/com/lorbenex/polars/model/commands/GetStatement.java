/*
 * Deprecated table-aware request for a single block by id, with a flag asking for a lock. It
 * always uses the schema default_schema.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementExecutionException;
import com.lorbenex.polars.model.TableAwareStatement;

@Deprecated
public class GetStatement extends TableAwareStatement {
    private final boolean requireLock;
    private final int blockId;

    public GetStatement(String tableSpace, String table, int blockId, boolean requireLock) {
        super(tableSpace, "default_schema", table);
        this.blockId = blockId;
        this.requireLock = requireLock;
    }

    public int getBlockId() {
        return blockId;
    }

    public boolean isRequireLock() {
        return requireLock;
    }

    /**
     * Empty body, so every statement context is accepted.
     */
    @Override
    public void validateContext(StatementContext context) throws StatementExecutionException {

    }
}
