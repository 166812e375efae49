/*
 * SQL Server dialect: bracket quoting, paging by TOP or a ROW_NUMBER wrapper, and stored-procedure
 * text read through OBJECT_DEFINITION. The constructor registers two executors, one declaring that
 * procedure content can be fetched and one that fetches it. querySingle is the helper that runs a
 * query with at most one string parameter and returns the first cell, and the procedure-text
 * executor depends on it.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.data.core.db.dialect.base.key.fetchspp.DialectStoreProcedureParameter;

/**
 * SQL Server：方括号，TOP分页，取存储过程定义。
 */
public class MSSQLDialect extends DefaultDialect {

    public MSSQLDialect() {
        // Answers true for every parameter, telling callers that procedure text can be fetched
        // here.
        putExecutor(DialectKeyConstants.SUPPORT_FETCH_STORE_PROCEDURE_CONTENT_KEY, (ResultExecutor<Object, Boolean>) (p, current) -> true);
        // The procedure name is bound as the single parameter and resolved by OBJECT_ID; for an
        // unknown name the definition is NULL, so the result is null.
        putExecutor(DialectKeyConstants.FETCH_STORE_PROCEDURE_CONTENT_KEY,
                (ResultExecutor<DialectStoreProcedureParameter, String>) (p, current) -> querySingle(p.getConnection(), "SELECT OBJECT_DEFINITION(OBJECT_ID(?))", p.getProcedureName()));
    }

    @Override
    protected String openQuote() {
        return "[";
    }

    @Override
    protected String closeQuote() {
        return "]";
    }

    @Override
    public boolean supportsLimit() {
        return true;
    }

    /**
     * TOP for the first rows, ROW_NUMBER() for an offset.
     */
    @Override
    public String getLimitString(String query, int offset, int limit) {
        // Offset 0, limit 10 inserts "TOP 10"; offset 20, limit 10 switches to the ROW_NUMBER
        // wrapper, which keeps rows 21 to 30.
        if (offset > 0) {
            return rowNumberOrdered(query, offset, limit);
        }
        return insertAfterSelect(query, "TOP " + limit);
    }

    protected static String rowNumberOrdered(String query, int offset, int limit) {
        // ROW_NUMBER needs an ORDER BY, and ORDER BY (SELECT 0) satisfies that without imposing an
        // order, so numbering follows the order the server returns rows in.
        return "SELECT * FROM (SELECT fr_row_t.*, ROW_NUMBER() OVER(ORDER BY (SELECT 0)) AS fr_rownum FROM (" + trimSemicolon(query)
                + ") fr_row_t) fr_row_n WHERE fr_rownum > " + offset + " AND fr_rownum <= " + (offset + limit);
    }

    @Override
    protected boolean isSystemSchema(String schema) {
        // sys and INFORMATION_SCHEMA match in any case, while the db_ prefix test is
        // case-sensitive.
        return "sys".equalsIgnoreCase(schema) || "INFORMATION_SCHEMA".equalsIgnoreCase(schema) || schema.startsWith("db_");
    }

    /**
     * First column of the first row, or null.
     */
    static String querySingle(java.sql.Connection connection, String sql, String parameter) {
        java.sql.PreparedStatement statement = null;
        java.sql.ResultSet rs = null;
        try {
            statement = connection.prepareStatement(sql);
            // A null parameter means the SQL has no placeholder, so nothing is bound.
            if (parameter != null) {
                statement.setString(1, parameter);
            }
            rs = statement.executeQuery();
            // Only the first column of the first row is read; further rows are ignored.
            return rs.next() ? rs.getString(1) : null;
        } catch (java.sql.SQLException e) {
            com.fr.log.FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // An SQL error is logged and reported as null, the same as an empty result.
            return null;
        } finally {
            com.fr.data.core.db.DBUtils.close(rs);
            com.fr.data.core.db.DBUtils.close(statement);
        }
    }
}
