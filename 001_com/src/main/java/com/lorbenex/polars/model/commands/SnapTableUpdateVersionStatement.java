/*
 * Holds the inherited table identity plus a uuid string, which is set at construction and exposed
 * only through a getter.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.DMLStatement;

public class SnapTableUpdateVersionStatement extends DMLStatement {
    private String uuid;

    public SnapTableUpdateVersionStatement(String tableSpace, String schemaName, String tableName, String uuid) {
        super(tableSpace, schemaName, tableName);
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
