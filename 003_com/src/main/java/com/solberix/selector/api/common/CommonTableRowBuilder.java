/*
 * Fluent builder that collects a table id, a row array and its fields, then hands them to
 * FineCommonTableSource, which derives the row's metadata from the fields.
 */
package com.solberix.selector.api.common;

import com.solberix.api.criterion.field.Field;

import java.util.List;

/**
 * 通用表行构建器，Object[] 存放每条数据
 */
public class CommonTableRowBuilder {
    private String tableId;
    private Object[] row;
    private List<Field> fields;

    private CommonTableRowBuilder() {

    }

    public static CommonTableRowBuilder newBuilder() {
        return new CommonTableRowBuilder();
    }

    public CommonTableRowBuilder tableId(String tableId) {
        this.tableId = tableId;
        return this;
    }

    public CommonTableRowBuilder row(Object[] row) {
        this.row = row;
        return this;
    }

    public CommonTableRowBuilder fields(List<Field> fields) {
        this.fields = fields;
        return this;
    }

    public CommonTableRow build() {
        // Unset values go through as null; with no fields the built row's metadata is null.
        return new FineCommonTableSource(tableId, row, fields);
    }

}
