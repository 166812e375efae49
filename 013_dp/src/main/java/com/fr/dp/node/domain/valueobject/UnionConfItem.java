/*
 * Names a table by id with the raw column names taken from it for a union.
 */
package com.fr.dp.node.domain.valueobject;

import java.util.List;

public class UnionConfItem {
    private String tableId;
    private List<String> rawColumnNames;

    public UnionConfItem(String tableId, List<String> rawColumnNames) {
        this.tableId = tableId;
        this.rawColumnNames = rawColumnNames;
    }

    /**
     * Leaves both fields null until the setters fill them.
     */
    public UnionConfItem() {

    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public List<String> getRawColumnNames() {
        return rawColumnNames;
    }

    public void setRawColumnNames(List<String> rawColumnNames) {
        this.rawColumnNames = rawColumnNames;
    }
}
