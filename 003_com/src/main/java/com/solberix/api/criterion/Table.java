/*
 * Describes a table by id, name, schema and fields. Only getFields and getField must be
 * implemented; the others default to null or "default_schema".
 */
package com.solberix.api.criterion;

import com.solberix.api.criterion.field.Field;

import java.util.List;

public interface Table {

    default String getTableId() {
        return null;
    }

    default String getTableName() {
        return null;
    }

    default String getTableSchema() {
        // BI环境默认为 default_schema
        return "default_schema";
    }

    /**
     * 获取表的所有字段
     */
    List<Field> getFields();

    Field getField(String fieldName);
}
