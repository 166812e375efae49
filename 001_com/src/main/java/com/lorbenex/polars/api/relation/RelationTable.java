/*
 * Read-only view of a versioned table: its schema and table names, an identifier and its ordered
 * column names. create wraps TableInfo metadata in a SimpleRelationTable.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.SimpleRelationTable;
import com.lorbenex.polars.api.TableInfo;

import java.util.List;

/**
 * 关系表
 */
public interface RelationTable {

    static RelationTable create(TableInfo tableInfo) {
        return new SimpleRelationTable(tableInfo);
    }

    String getSchemaName();

    String getTableName();

    String getTableIdentifier();

    List<String> getColNames();

    String getColName(int index);

    long version();
}
