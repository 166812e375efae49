/*
 * Base description of an optimizer task: which table it targets and which OptimizerType it is.
 * Subclasses add type-specific parameters and unwrap to them through Wrapper. Their equals and
 * hashCode chain to this one.
 */
package com.lorbenex.polars.lake.optimizer;

import com.lorbenex.polars.schema.table.TableIdentifier;
import com.lorbenex.polars.spi.data.utils.Wrapper;

import java.util.Objects;

public class OptimizerTaskInfo implements Wrapper {

    /**
     * Protected so that subclasses' toString and the reporter in this package can read it
     * directly.
     */
    protected final OptimizerType type;

    protected final TableIdentifier tableIdentifier;

    public OptimizerTaskInfo(TableIdentifier tableIdentifier,
                             OptimizerType type) {
        this.tableIdentifier = tableIdentifier;
        this.type = type;
    }

    public OptimizerType getOptimizerType() {
        return type;
    }

    public TableIdentifier getTableIdentifier() {
        return tableIdentifier;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OptimizerTaskInfo)) return false;
        OptimizerTaskInfo taskInfo = (OptimizerTaskInfo) o;
        // Compares only type and table; subclasses call this first and then compare their own
        // fields.
        return type == taskInfo.type && Objects.equals(tableIdentifier, taskInfo.tableIdentifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, tableIdentifier);
    }

    @Override
    public String toString() {
        return "OptimizerTaskInfo{" +
                "type=" + type +
                ", tableIdentifier=" + tableIdentifier +
                '}';
    }
}
