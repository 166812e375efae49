/*
 * Carries what a procedure listing needs: the open connection, the catalog and schema to search,
 * and an Oracle filter flag, all fixed at construction.
 */
package com.fr.data.core.db.dialect.base.key.procedure;

import java.sql.Connection;

/**
 * 取存储过程列表的参数
 */
public class DialectFetchProcedureParameter {

    private final Connection connection;
    private final String catalog;
    private final String schema;
    /**
     * This is only a flag; which procedures it excludes is decided by the executor that reads it.
     */
    private final boolean oracleFilter;

    public DialectFetchProcedureParameter(Connection connection, String catalog, String schema, boolean oracleFilter) {
        this.connection = connection;
        this.catalog = catalog;
        this.schema = schema;
        this.oracleFilter = oracleFilter;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public boolean isOracleFilter() {
        return oracleFilter;
    }
}
