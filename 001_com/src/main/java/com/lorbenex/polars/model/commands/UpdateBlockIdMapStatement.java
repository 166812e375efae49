/*
 * DML statement for a table that carries two block ids, a source id and a self id. Both are set in
 * the constructor and exposed by getters.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.DMLStatement;

public class UpdateBlockIdMapStatement extends DMLStatement {
    protected long sourceBlockId;
    protected long selfBlockId;


    public UpdateBlockIdMapStatement(String tableSpace, String schemaName, String table,
                                     long sourceBlockId, long selfBlockId) {
        super(tableSpace, schemaName, table);
        this.sourceBlockId = sourceBlockId;
        this.selfBlockId = selfBlockId;
    }

    public long getSourceBlockId() {
        return sourceBlockId;
    }

    public long getSelfBlockId() {
        return selfBlockId;
    }
}
