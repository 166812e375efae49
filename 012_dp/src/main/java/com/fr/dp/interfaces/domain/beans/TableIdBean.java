package com.fr.dp.interfaces.domain.beans;

/**
 * Identifies a public data table by its id.
 */
public class TableIdBean {

    private String tableId;

    public TableIdBean() {
    }

    public TableIdBean(String tableId) {
        this.tableId = tableId;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }
}
