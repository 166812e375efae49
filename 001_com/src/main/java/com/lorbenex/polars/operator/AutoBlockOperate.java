/*
 * Abstract base holding the table coordinates (table space, schema, table) that subclasses use to
 * build block-id statements. Each subclass implements three hooks: handle a block, drop row
 * blocks, and prepare block dependencies.
 */
package com.lorbenex.polars.operator;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.io.Context;

public abstract class AutoBlockOperate {
    protected final String tableSpace;
    protected final String schemaName;
    protected final String table;

    public AutoBlockOperate(String tableSpace, String schemaName, String table) {
        this.tableSpace = tableSpace;
        this.table = table;
        this.schemaName = schemaName;
    }

    public abstract void handle(long blockId, Column[] block, Context context);

    public abstract void dropRowBlock(Context context, Column[] columns);

    public abstract void prepareTableBlockDepend(Context context, Column[] columns, long dependVersion);
}
