/*
 * Statement that feeds blocks from a block iterator into one table of a schema. It bundles an ETL
 * task that is created at construction. Its string form lists the tablespace, the table and the
 * iterator.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.model.SchemaStatement;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.utils.Utils;

@VisibleForTesting
public class ETLStatement extends SchemaStatement {

    private final String table;
    private final BlockIterator blockIterator;

    private final Task task;

    public ETLStatement(String tableSpace,
                        String schemaName,
                        String table,
                        BlockIterator blockIterator) {
        super(tableSpace, schemaName);
        this.table = table;
        this.blockIterator = blockIterator;
        // The task name is the table name, an underscore and the current millisecond clock value,
        // for example orders_ followed by that number.
        this.task = Task.createEtlJob(table + "_" + System.currentTimeMillis(), tableSpace);
    }

    public Task getTask() {
        return task;
    }

    public BlockIterator getBlockIterator() {
        return blockIterator;
    }

    public String getTable() {
        return table;
    }

    @Override
    public String toString() {
        return Utils.format("ETLOperationStatement,ts:{},table{},plan:{}", getTableSpace(), table, blockIterator);
    }
}
