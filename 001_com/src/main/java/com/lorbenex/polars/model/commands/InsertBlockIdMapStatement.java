/*
 * DML statement pairing a source block id with the table's own block id for one table. It stores
 * both ids as given, and unlike the other block-id statements here it defines no serialize method.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.DMLStatement;

public class InsertBlockIdMapStatement extends DMLStatement {

    protected long sourceBlockId;
    protected long selfBlockId;

    public InsertBlockIdMapStatement(String tableSpace,
                                     String schemaName,
                                     String table,
                                     long sourceBlockId,
                                     long selfBlockId) {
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
