/*
 * Reads one StarRocks table's comment from information_schema.tables and returns it as a string.
 * The query targets default_catalog when the connection uses an external catalog. A missing row,
 * an SQL error, or the literal comment "OLAP" all yield an empty string.
 */
package com.fr.data.core.db.dialect.base.key.table.comment;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.util.DialectUtils;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * StarRocks 表批量获取表注释
 *
 */
public class StarRocksDialectFetchTableCommentExecutor extends AbstractDialectFetchTableCommentExecutor {
    @Override
    public String execute(Connection conn, String tableName, String schema, String dbLink, Dialect current) {
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            // When DialectUtils reports an external catalog, information_schema is qualified with
            // default_catalog; otherwise the unqualified name is resolved in the connection's
            // current catalog.
            String sqlForTableComment = DialectUtils.isStarRocksUsingExternalCatalog(conn) ?
                    "select table_comment " +
                            "from default_catalog.information_schema.tables  where table_schema = ? and table_name = ?" :
                    "select table_comment " +
                            "from information_schema.tables  where table_schema = ? and table_name = ?";
            statement = conn.prepareStatement(sqlForTableComment);
            // table_schema is matched against conn.getCatalog(), that is, the database the
            // connection currently points at.
            statement.setString(1, conn.getCatalog());
            statement.setString(2, tableName);
            result = statement.executeQuery();
            if (result.next()) {
                String comment = result.getString("table_comment");
                // The value "OLAP" is mapped to an empty string, so it is not shown as a user
                // comment.
                return "OLAP".equals(comment) ? StringUtils.EMPTY : comment;
            }
        } catch (SQLException e) {
            return StringUtils.EMPTY;
        } finally {
            DBUtils.close(result);
            DBUtils.close(statement);
        }
        return StringUtils.EMPTY;
    }
}
