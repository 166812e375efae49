package com.solberix.engine.data.writing;

import java.util.function.Supplier;

/**
 * Progress of a running load: how many rows were processed so far.
 */
public class UpdatingProcess {

    private volatile Supplier<Long> rowCountSupplier = () -> 0L;

    public void setRowCountSupplier(Supplier<Long> rowCountSupplier) {
        this.rowCountSupplier = rowCountSupplier;
    }

    public Supplier<Long> getRowCountSupplier() {
        return rowCountSupplier;
    }

    /**
     * Rows processed so far; 0 when the count cannot be read.
     */
    public long getProcessedRowCount() {
        Long count = rowCountSupplier.get();
        return count == null ? 0L : count;
    }
}
