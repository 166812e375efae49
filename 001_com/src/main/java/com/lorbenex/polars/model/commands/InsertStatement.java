/*
 * DML statement carrying one data block to insert into a table named by tablespace, schema and
 * name. The block is stored as given.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.DMLStatement;
import com.lorbenex.polars.spi.data.Block;

public class InsertStatement extends DMLStatement {

    private Block block;

    public InsertStatement(String tableSpace,
                           String schemaName,
                           String table,
                           Block block) {
        super(tableSpace, schemaName, table);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
