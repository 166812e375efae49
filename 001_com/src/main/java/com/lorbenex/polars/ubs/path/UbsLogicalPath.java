/*
 * The logical path of one file's data, from which the paths of its columns are built.
 */
package com.lorbenex.polars.ubs.path;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.ubs.Column;

public class UbsLogicalPath extends LogicalPath {


    public UbsLogicalPath(XPath logicalPath, String id) {
        super(logicalPath, id);
    }

    public static UbsLogicalPath create(XPath logicalPath, String id) {
        return new UbsLogicalPath(logicalPath, id);
    }

    /**
     * Each call creates a new ColumnPath that refers back to this logical path.
     */
    public ColumnPath createColumnPath(Column column) {
        return ColumnPath.create(this, column);
    }
}
