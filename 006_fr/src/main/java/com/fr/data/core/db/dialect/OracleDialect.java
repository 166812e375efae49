/*
 * Oracle dialect: validation and counting use Oracle syntax, paging goes through the inherited
 * rownum helper, and the constructor registers executors under dialect keys. Those executors
 * report the dialect as Oracle, read the session user as the user schema, declare that procedure
 * source can be fetched and fetch it from ALL_SOURCE, and install a column-comment executor.
 * querySingle runs a one-value query and procedureSource joins source lines; both log SQL errors
 * instead of throwing. Subclasses such as DmDialect and Oracle12cDialect inherit these
 * registrations and change only paging or individual executors.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.data.core.db.dialect.base.key.check.isoracle.DialectCheckIsOracleKey;
import com.fr.data.core.db.dialect.base.key.check.schema.DialectUserSchemaKey;
import com.fr.data.core.db.dialect.base.key.check.schema.DialectUserSchemaParameter;
import com.fr.data.core.db.dialect.base.key.fetchspp.DialectStoreProcedureParameter;
import com.fr.data.core.db.dialect.base.key.fieldcomment.OracleDialectFetchTableFieldCommentExecutor;

/**
 * Oracle：ROWNUM分页，取存储过程源码。
 */
public class OracleDialect extends DefaultDialect {

    public OracleDialect() {
        putExecutor(DialectCheckIsOracleKey.KEY, (ResultExecutor<Object, Boolean>) (p, current) -> true);
        // SELECT USER FROM DUAL returns the connected user's name, which serves as the user
        // schema; an error yields null.
        putExecutor(DialectUserSchemaKey.KEY, (ResultExecutor<DialectUserSchemaParameter, String>) (p, current) -> querySingle(p.getConnection(), "SELECT USER FROM DUAL", null));
        putExecutor(DialectKeyConstants.SUPPORT_FETCH_STORE_PROCEDURE_CONTENT_KEY, (ResultExecutor<Object, Boolean>) (p, current) -> true);
        putExecutor(DialectKeyConstants.FETCH_STORE_PROCEDURE_CONTENT_KEY, (ResultExecutor<DialectStoreProcedureParameter, String>) (p, current) -> procedureSource(p));
        putExecutor(DialectKeyConstants.FETCH_TABLE_FIELD_COMMENT_KEY, new OracleDialectFetchTableFieldCommentExecutor());
    }

    @Override
    public String getValidationQuery() {
        return "SELECT 1 FROM DUAL";
    }

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        return rownum(query, offset, limit);
    }

    @Override
    public String getCountSql(String sql) {
        // The derived table gets no alias, which Oracle does not require.
        return "SELECT COUNT(*) FROM (" + trimSemicolon(sql) + ")";
    }

    @Override
    protected boolean isSystemSchema(String schema) {
        // Exact, case-sensitive comparison, so only the upper-case forms of these names count as
        // system schemas.
        return "SYS".equals(schema) || "SYSTEM".equals(schema) || "XDB".equals(schema) || "OUTLN".equals(schema);
    }

    /**
     * Source lines from ALL_SOURCE; "PKG.PROC" reads the package body.
     */
    private static String procedureSource(DialectStoreProcedureParameter p) {
        String name = p.getProcedureName();
        String owner = null;
        // Trace: "PROC" keeps name PROC with no owner; "PKG.PROC" gives name PKG with no owner;
        // "OWN.PKG.PROC" gives owner OWN and name PKG.
        String[] parts = name.split("\\.");
        if (parts.length > 1) {
            owner = parts.length > 2 ? parts[0] : null;
            name = parts.length > 2 ? parts[1] : parts[0];
        }
        // The OWNER filter and its second placeholder are added only when an owner was parsed,
        // keeping placeholders and bindings in step; rows are sorted by TYPE and then LINE.
        String sql = "SELECT TEXT FROM ALL_SOURCE WHERE NAME = ?" + (owner == null ? "" : " AND OWNER = ?") + " ORDER BY TYPE, LINE";
        java.sql.PreparedStatement statement = null;
        java.sql.ResultSet rs = null;
        StringBuilder sb = new StringBuilder();
        try {
            statement = p.getConnection().prepareStatement(sql);
            // Upper-cased because Oracle stores unquoted names in upper case in ALL_SOURCE.
            statement.setString(1, name.toUpperCase());
            if (owner != null) {
                statement.setString(2, owner.toUpperCase());
            }
            rs = statement.executeQuery();
            while (rs.next()) {
                String line = rs.getString(1);
                // Null TEXT values are skipped, and lines are joined with no separator added.
                if (line != null) {
                    sb.append(line);
                }
            }
        } catch (java.sql.SQLException e) {
            // On an SQL error the lines read so far are returned, possibly an empty string.
            com.fr.log.FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            com.fr.data.core.db.DBUtils.close(rs);
            com.fr.data.core.db.DBUtils.close(statement);
        }
        return sb.toString();
    }

    /**
     * First column of the first row, or null.
     */
    static String querySingle(java.sql.Connection connection, String sql, String parameter) {
        java.sql.PreparedStatement statement = null;
        java.sql.ResultSet rs = null;
        try {
            statement = connection.prepareStatement(sql);
            // A null parameter means the SQL has no placeholder, as in the session-user query, so
            // nothing is bound.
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
