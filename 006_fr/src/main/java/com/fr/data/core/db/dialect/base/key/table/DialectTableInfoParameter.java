/*
 * Carries the connection, table name, schema and database link shared by the table-comment and
 * field-comment executors, whose abstract bases unpack it in this order.
 */
package com.fr.data.core.db.dialect.base.key.table;

import java.sql.Connection;

/**
 * 取某张表的注释或字段信息的参数
 */
public class DialectTableInfoParameter {

    private final Connection connection;
    private final String tableName;
    private final String schema;
    /**
     * Any of these may be empty; the executor that reads them decides how an empty schema or link
     * is treated.
     */
    private final String dbLink;

    public DialectTableInfoParameter(Connection connection, String tableName, String schema, String dbLink) {
        this.connection = connection;
        this.tableName = tableName;
        this.schema = schema;
        this.dbLink = dbLink;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getTableName() {
        return tableName;
    }

    public String getSchema() {
        return schema;
    }

    public String getDbLink() {
        return dbLink;
    }
}
