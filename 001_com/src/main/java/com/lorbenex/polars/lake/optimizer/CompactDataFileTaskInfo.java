/*
 * Describes a data-file compaction task for one table; it has no fields, so equality and hashing
 * use only the base type and table.
 */
package com.lorbenex.polars.lake.optimizer;

import com.lorbenex.polars.schema.table.TableIdentifier;

public class CompactDataFileTaskInfo extends OptimizerTaskInfo {

    public CompactDataFileTaskInfo(TableIdentifier tableIdentifier) {
        super(tableIdentifier, OptimizerType.COMPACT_DATA_FILE);
    }

    @Override
    public String toString() {
        return "CompactDataFileTaskInfo{" +
                "type=" + type +
                ", tableIdentifier=" + tableIdentifier +
                "} " + super.toString();
    }
}
