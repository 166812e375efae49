/*
 * Fetches a TiDB table's comment from information_schema.tables and returns it as a string. The
 * schema is taken from the connection's current catalog. No match or an SQL error returns an empty
 * string.
 */
package com.fr.data.core.db.dialect.base.key.table.comment;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * TiDB 表批量获取表注释
 */
public class TiDBDialectFetchTableCommentExecutor extends AbstractDialectFetchTableCommentExecutor {
    @Override
    public String execute(Connection conn, String tableName, String schema, String dbLink, Dialect current) {
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            String sql = "select table_comment " +
                    "from information_schema.tables  where lower(table_schema) = lower(?) and table_name = ?";
            statement = conn.prepareStatement(sql);
            statement.setString(1, conn.getCatalog());
            statement.setString(2, tableName);
            result = statement.executeQuery();
            if (result.next()) {
                // Unlike the Doris and StarRocks executors, the comment is returned unfiltered, so
                // an "OLAP" value or a null from the driver passes straight through.
                return result.getString("table_comment");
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
