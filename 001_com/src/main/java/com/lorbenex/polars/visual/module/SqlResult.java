package com.lorbenex.polars.visual.module;

import java.util.List;

/**
 * The outcome of one statement of a terminal script: its id, status, column names and rows as
 * text.
 */
public class SqlResult {
    private String id;
    private String status;
    private List<String> columns;
    private List<List<String>> rowData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getColumns() {
        return columns;
    }

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }

    public List<List<String>> getRowData() {
        return rowData;
    }

    public void setRowData(List<List<String>> rowData) {
        this.rowData = rowData;
    }
}
