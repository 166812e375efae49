/*
 * Kinds of change a lake row can carry: insert, upsert or delete.
 */
package com.lorbenex.polars.lake.data;

public enum RowType {
    INSERT,
    UPSERT,
    DELETE
}
