/*
 * Describes output columns as paired field names and Column objects. IDENTITY delegates to
 * ProjectNode.IdentityProjection. PRIMARY_KEY resolves each primary-key name of a table to its
 * Column, in key order.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.model.planner.ProjectNode;

public interface Projection {

    static Projection IDENTITY(String[] fieldNames, Column[] columns) {
        return new ProjectNode.IdentityProjection(fieldNames, columns);
    }

    static Projection PRIMARY_KEY(SnapTable snapTable) {
        // Columns are looked up once, when the projection is built; getFieldNames then returns the
        // table's own primaryKey array, not a copy.
        Column[] columns = new Column[snapTable.primaryKey.length];
        int i = 0;
        for (String pk : snapTable.primaryKey) {
            columns[i++] = snapTable.getColumnDe(pk);
        }
        return new Projection() {
            @Override
            public Column[] getColumns() {
                return columns;
            }

            @Override
            public String[] getFieldNames() {
                return snapTable.primaryKey;
            }
        };
    }

    public Column[] getColumns();

    public String[] getFieldNames();

}
