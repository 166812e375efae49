/*
 * Wraps the live JDBC connection whose current schema the user-schema key reads; this holder
 * neither opens nor closes it.
 */
package com.fr.data.core.db.dialect.base.key.check.schema;

import java.sql.Connection;

/**
 * 取当前用户模式的参数
 */
public class DialectUserSchemaParameter {

    private final Connection connection;

    public DialectUserSchemaParameter(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}
