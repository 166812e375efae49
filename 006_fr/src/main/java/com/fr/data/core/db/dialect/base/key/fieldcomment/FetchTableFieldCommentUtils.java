/*
 * Static helpers that turn database metadata into FieldMessage lists. One reads a table's columns
 * from JDBC DatabaseMetaData, marks primary keys and takes REMARKS as each comment. The other
 * pairs the column layout of a query's ResultSetMetaData with comments from a separate result of
 * name and comment rows. The first handles its own failures; the second leaves them to the caller.
 */
package com.fr.data.core.db.dialect.base.key.fieldcomment;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.field.FieldMessage;
import com.fr.data.core.db.field.NormalFieldMessage;
import com.fr.log.FineLoggerFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 取表字段和字段注释的公共方法
 */
public class FetchTableFieldCommentUtils {

    private FetchTableFieldCommentUtils() {
    }

    /**
     * Fields of the table from the JDBC metadata, with primary key flag and REMARKS as comment.
     * A failure logs and returns what was read so far.
     */
    public static List<FieldMessage> getTableFieldsMessage(Connection conn, String tableName, String schema) {
        List<FieldMessage> list = new ArrayList<>();
        ResultSet keys = null;
        ResultSet columns = null;
        try {
            DatabaseMetaData metaData = conn.getMetaData();
            // The connection's current catalog narrows both lookups, so a same-named table in
            // another catalog is not mixed in.
            String catalog = conn.getCatalog();
            Set<String> primaryKeys = new HashSet<>();
            // Primary keys are gathered into a set before the columns are read, so each column's
            // flag becomes a case-sensitive name lookup.
            keys = metaData.getPrimaryKeys(catalog, schema, tableName);
            while (keys.next()) {
                primaryKeys.add(keys.getString("COLUMN_NAME"));
            }
            columns = metaData.getColumns(catalog, schema, tableName, "%");
            while (columns.next()) {
                FieldMessage message = new NormalFieldMessage();
                String name = columns.getString("COLUMN_NAME");
                message.setColumnName(name);
                message.setColumnType(columns.getInt("DATA_TYPE"));
                message.setColumnSize(columns.getInt("COLUMN_SIZE"));
                message.setPrimaryKey(primaryKeys.contains(name));
                message.setColumnComment(columns.getString("REMARKS"));
                list.add(message);
            }
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            // Both result sets are closed here whichever step failed; the key result is fully read
            // before the column result is opened.
            DBUtils.close(keys);
            DBUtils.close(columns);
        }
        return list;
    }

    /**
     * Fields from the metadata of an empty query; comments from a result of (COLUMN_NAME, COLUMN_COMMENT) rows.
     */
    public static List<FieldMessage> getTableFieldsMessageWithComment(ResultSetMetaData metaData, ResultSet commentResult) throws SQLException {
        Map<String, String> comments = new HashMap<>();
        // The comment result is read to its end but not closed here, so the caller still owns it.
        while (commentResult.next()) {
            // Comments are indexed by column name; if a name repeats, the later row's comment
            // replaces the earlier one.
            comments.put(commentResult.getString("COLUMN_NAME"), commentResult.getString("COLUMN_COMMENT"));
        }
        List<FieldMessage> list = new ArrayList<>();
        int count = metaData.getColumnCount();
        for (int i = 1; i <= count; i++) {
            FieldMessage message = new NormalFieldMessage();
            // Columns are matched to comments by label with an exact, case-sensitive key, so a
            // label with no matching row gets a null comment.
            String name = metaData.getColumnLabel(i);
            message.setColumnName(name);
            message.setColumnType(metaData.getColumnType(i));
            // Size here comes from the display size, and this method never sets the primary key
            // flag.
            message.setColumnSize(metaData.getColumnDisplaySize(i));
            message.setColumnComment(comments.get(name));
            list.add(message);
        }
        return list;
    }
}
