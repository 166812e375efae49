/*
 * Describes where a data flow writes: schema, table, expected version, write type and column list.
 * Every static factory builds a TableDestination. The four-argument form with columns fills in
 * "default_schema" as the schema, and the three-argument form with a schema picks Type.WRITE; the
 * other forms pass their arguments to TableDestination constructors.
 */
package com.lorbenex.polars.api;

public interface Destination extends Node {


    static TableDestination create(String tableName, long expectVersion, Type type, String[] columnNames) {
        return Destination.create("default_schema", tableName, expectVersion, type, columnNames);
    }

    static TableDestination create(
            String schemaName, String tableName, long expectVersion, Type type, String[] columnNames) {
        return new TableDestination(schemaName, tableName, expectVersion, type, columnNames);
    }



    static TableDestination create(String tableName, long expectVersion) {
        return new TableDestination(tableName, expectVersion);
    }


    static TableDestination create(String tableName, long expectVersion, Type type) {
        return new TableDestination(tableName, expectVersion, type);
    }

    static TableDestination create(String schemaName, String tableName, long expectVersion) {
        return new TableDestination(schemaName, tableName, expectVersion, Type.WRITE);
    }

    static TableDestination create(String schemaName, String tableName, long expectVersion, Type type) {
        return new TableDestination(schemaName, tableName, expectVersion, type);
    }

    String getTableName();

    String getSchemaName();

    long getExpectVersion();

    /**
     * @see Type
     */
    Type getType();

    String[] getColumnNames();

    /**
     * Write modes a destination can request; DestinationRelation explains them by name().
     */
    enum Type {

        WRITE,

        APPEND,

        COLUMN_WRITE
    }
}
