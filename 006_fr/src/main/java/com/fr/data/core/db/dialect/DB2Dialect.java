/*
 * Validates DB2 connections against SYSIBM.SYSDUMMY1, pages with FETCH FIRST, and hides DB2's own
 * catalog schemas.
 */
package com.fr.data.core.db.dialect;

/**
 * DB2：FETCH FIRST分页。
 */
public class DB2Dialect extends DefaultDialect {

    @Override
    public String getValidationQuery() {
        return "SELECT 1 FROM SYSIBM.SYSDUMMY1";
    }

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        return fetchFirst(query, offset, limit);
    }

    @Override
    protected boolean isSystemSchema(String schema) {
        // Schemas starting with SYS, plus NULLID and SQLJ, are left out of getSchemas.
        return schema.startsWith("SYS") || "NULLID".equals(schema) || "SQLJ".equals(schema);
    }
}
