/*
 * Records one size check as a row count, a column count, a limit and an error type string. Equals,
 * hashCode, toString and clone are each written out field by field.
 */
package com.solberix.burger.api.bean.configuration.table.grammar;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.org.apache.commons.lang3.builder.ToStringBuilder;

public class DSOutOfBoundsInfo implements Bean {

    private int columnSize;
    /**
     * Row size and limit are doubles, while the column size is an int.
     */
    private double rowSize;
    private String errorType;
    private double limit;

    public DSOutOfBoundsInfo() {

    }

    /**
     * Argument order is rowSize, columnSize, limit, errorType, unlike the field order; new
     * DSOutOfBoundsInfo(1000, 5, 500, "x") sets rowSize 1000.0, columnSize 5 and limit 500.0.
     */
    public DSOutOfBoundsInfo(double rowSize, int columnSize, double limit, String errorType) {
        this.rowSize = rowSize;
        this.columnSize = columnSize;

        this.limit = limit;
        this.errorType = errorType;
    }

    public double getRowSize() {
        return rowSize;
    }

    public void setRowSize(double rowSize) {
        this.rowSize = rowSize;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }


    public double getLimit() {
        return limit;
    }

    public void setLimit(double limit) {
        this.limit = limit;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof DSOutOfBoundsInfo
                && AssistUtils.equals(this.rowSize, ((DSOutOfBoundsInfo) object).rowSize)
                && AssistUtils.equals(this.columnSize, ((DSOutOfBoundsInfo) object).columnSize)
                && AssistUtils.equals(this.errorType, ((DSOutOfBoundsInfo) object).errorType)
                && AssistUtils.equals(this.limit, ((DSOutOfBoundsInfo) object).limit);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares.
        return AssistUtils.hashCode(rowSize, columnSize, limit, errorType);
    }

    @Override
    public String toString() {
        // Lists the four fields by hand rather than through AssistUtils.toString, so a new field
        // must be appended here too.
        return new ToStringBuilder(this)
                .append("columnSize", columnSize)
                .append("rowSize", rowSize)
                .append("errorType", errorType)
                .append("limit", limit)
                .toString();
    }

    @Override
    public DSOutOfBoundsInfo clone() {
        // Copies all four fields; errorType is an immutable String and is shared.
        DSOutOfBoundsInfo config = new DSOutOfBoundsInfo();
        config.setLimit(limit);
        config.setColumnSize(columnSize);
        config.setRowSize(rowSize);
        config.setErrorType(errorType);
        return config;
    }
}
