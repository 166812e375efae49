/*
 * Builds the location of one column's data from a data logical path and a column.
 */
package com.lorbenex.polars.ubs.path;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.ubs.Column;

public class ColumnPath extends BaseMPath {
    private final UbsLogicalPath logicalPath;
    private final Column column;

    private ColumnPath(UbsLogicalPath logicalPath, Column column) {
        this.logicalPath = logicalPath;
        this.column = column;
    }

    public static ColumnPath create(UbsLogicalPath logicalPath, Column column) {
        return new ColumnPath(logicalPath, column);
    }

    @Override
    public XPath toXPath() {
        // The path is rebuilt on each call. For a column at serial position 2, it is the logical
        // path resolved with "col_2".
        return this.logicalPath.toXPath().resolve("col_" + this.column.serialPosition);
    }
}
