/*
 * Records one DDL statement's execution: the statement text, its row number, a success flag and an
 * error stack string. A DPMetaColumn can be attached afterwards through setMetaColumn.
 */
package com.fr.dp.domain.valueobject;

import com.fr.dp.datasource.meta.DPMetaColumn;

public class FieldDdlRowResultDTO {
    private String ddl;
    private int rowNumber;
    private boolean success;
    /**
     * The constructor does not set this, so it stays null unless setMetaColumn is called.
     */
    private DPMetaColumn metaColumn;
    private String stack;

    /**
     * Stores stack as given; nothing here requires it to be null when success is true.
     */
    public FieldDdlRowResultDTO(String ddl, int rowNumber, boolean success, String stack) {
        this.ddl = ddl;
        this.rowNumber = rowNumber;
        this.success = success;
        this.stack = stack;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public String getDdl() {
        return ddl;
    }

    public void setDdl(String ddl) {
        this.ddl = ddl;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    public DPMetaColumn getMetaColumn() {
        return metaColumn;
    }

    public void setMetaColumn(DPMetaColumn metaColumn) {
        this.metaColumn = metaColumn;
    }
}
