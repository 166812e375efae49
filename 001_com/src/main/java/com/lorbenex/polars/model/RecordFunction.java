package com.lorbenex.polars.model;

/**
 * A function that computes a value from a Record. This kind of function is created from "sql" mode
 * when writers are issuing an update/insert. e.g. "update table set field1=?+50, field2=13 where key=?"
 *
 */
public interface RecordFunction {

    /**
     * Dispatches to the visitor method for this function's concrete kind.
     */
    public <T, C> T accept(RecordFunctionVisitor<T, C> visitor, C context);
}
