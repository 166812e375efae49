/*
 * Replaces a table's snapshot with a custom definition, tied to a depend version.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.model.DDLStatement;

public class CustomSnapTableStatement extends DDLStatement {
    private final SnapTable snapTableDefinition;

    private long dependVersion;

    public CustomSnapTableStatement(String tableSpace, String schemaName, SnapTable snapTableDefinition,
                                    long dependVersion) {
        // The tablespace and schema are given separately and are not checked against the
        // definition's own values.
        super(tableSpace, schemaName);
        this.snapTableDefinition = snapTableDefinition;
        this.dependVersion = dependVersion;
    }

    public long getDependVersion() {
        return dependVersion;
    }


    @Override
    public boolean supportsTransactionAutoCreate() {
        return true;
    }

    public SnapTable getSnapTableDefinition() {
        return snapTableDefinition;
    }
}
