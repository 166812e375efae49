/*
 * Turns on limit support, pages through limitOffset and marks the PostgreSQL system schemas;
 * RedShiftDialect, TBaseDialect and VerticaDialect inherit all of this.
 */
package com.fr.data.core.db.dialect;

/**
 * PostgreSQL：双引号，LIMIT/OFFSET分页。
 */
public class PostgreSQLDialect extends DefaultDialect {

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        return limitOffset(query, offset, limit);
    }

    @Override
    protected boolean isSystemSchema(String schema) {
        // "information_schema" matches in any case, but the "pg_" prefix is case-sensitive:
        // "pg_catalog" gives true and "PG_TEMP" gives false.
        return "information_schema".equalsIgnoreCase(schema) || schema.startsWith("pg_");
    }
}
