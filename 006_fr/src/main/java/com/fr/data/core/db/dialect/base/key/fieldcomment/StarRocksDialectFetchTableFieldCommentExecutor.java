/*
 * Reads a StarRocks table's columns with their comments. A zero-row query supplies the column
 * metadata and an information_schema query supplies name and comment pairs, which
 * FetchTableFieldCommentUtils merges. The comment query is chosen up front depending on whether
 * the connection uses an external catalog. All resources are closed in the finally block.
 */
package com.fr.data.core.db.dialect.base.key.fieldcomment;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.util.DialectUtils;
import com.fr.data.core.db.field.FieldMessage;
import com.fr.log.FineLoggerFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * StarRocks 元素据查询获取table field (含column_comment)
 */
public class StarRocksDialectFetchTableFieldCommentExecutor extends AbstractDialectFetchTableFieldCommentExecutor {
    /**
     * 查询结果返回table信息，如column字段
     */
    @Override
    public List<FieldMessage> execute(Connection conn, String tableName, String schema, String dbLink, Dialect current) {
        // The where 1 = 2 condition returns no rows but still exposes the column metadata. The
        // table name is concatenated into the SQL as given.
        String sqlForColumn = "select * from " + tableName + " where 1 = 2";
        // When DialectUtils reports an external catalog for this connection, the view is qualified
        // with default_catalog. Otherwise the unqualified information_schema is used. The choice
        // is made before the try block.
        String sqlForComment =
                DialectUtils.isStarRocksUsingExternalCatalog(conn) ?
                        "select COLUMN_NAME,COLUMN_COMMENT from default_catalog.information_schema.COLUMNS where table_name = ?" :
                        "select COLUMN_NAME,COLUMN_COMMENT from information_schema.COLUMNS where table_name = ?";
        // This stays an empty list, not null, if a SQLException occurs before the merge result is
        // assigned.
        List<FieldMessage> fieldMessageList = new ArrayList<>();

        ResultSet fieldsResult = null;
        ResultSet commentResult = null;
        Statement statementForColumn = null;
        PreparedStatement statementForComment = null;

        try {
            statementForColumn = conn.createStatement();
            statementForComment = conn.prepareStatement(sqlForComment);
            statementForComment.setString(1, tableName);

            fieldsResult = statementForColumn.executeQuery(sqlForColumn);
            commentResult = statementForComment.executeQuery();
            fieldMessageList = FetchTableFieldCommentUtils.getTableFieldsMessageWithComment(fieldsResult.getMetaData(), commentResult);

        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            // Each resource is closed in the finally block, whether the method succeeds or logs an
            // error.
            DBUtils.close(fieldsResult);
            DBUtils.close(commentResult);
            DBUtils.close(statementForColumn);
            DBUtils.close(statementForComment);
        }
        return fieldMessageList;
    }
}
