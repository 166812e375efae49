/*
 * Holds a table identity with its columns. createValidStruct checks that the identity and the
 * column array are non-null and that each column has a serial position of zero or more before
 * building. create and the public constructor build without any checks.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.report.common.base.Preconditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableStruct {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableStruct.class);
    private final TableIdentity tableIdentity;
    private final Column[] columns;
    public TableStruct(TableIdentity tableIdentity, Column[] columns) {
        this.tableIdentity = tableIdentity;
        this.columns = columns;
    }

    public static TableStruct createValidStruct(TableIdentity tableIdentity,Column... columns) {
        Preconditions.checkNotNull(tableIdentity,"Table identity can't be null");
        Preconditions.checkNotNull(columns,"The columns can't be null");
        for (int i = 0; i < columns.length; i++) {
            // A null element in the array fails here when its serialPosition is read.
            Preconditions.checkArgument(columns[i].serialPosition>-1,"The columns:["+columns[i]+"] must provide serial position");
        }
        return create(tableIdentity, columns);
    }

    public static TableStruct create(TableIdentity tableIdentity, Column... columns){
        return new TableStruct(tableIdentity, columns);
    }
}
