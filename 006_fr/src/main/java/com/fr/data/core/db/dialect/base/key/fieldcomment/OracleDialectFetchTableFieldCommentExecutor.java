/*
 * Builds Oracle column information with comments. Columns and primary-key flags come either from
 * FetchTableFieldCommentUtils or, when a database link is given, from private queries that append
 * the link to each dictionary view name. A second query on all_col_comments then fills in each
 * column's comment by exact name match. A null field list stops the merge and is returned as null,
 * while a SQLException during the comment step is logged and the uncommented list is returned.
 */
package com.fr.data.core.db.dialect.base.key.fieldcomment;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.key.table.tosql.DialectTable2SQLParameter;
import com.fr.data.core.db.dialect.util.DialectUtils;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.field.FieldMessage;
import com.fr.data.core.db.field.NormalFieldMessage;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OracleDialectFetchTableFieldCommentExecutor extends AbstractDialectFetchTableFieldCommentExecutor {
    /**
     * oracle
     * 查询语句
     */
    @Override
    public List<FieldMessage> execute(Connection conn, String tableName, String schema, String dbLink, Dialect current) {
        List<FieldMessage> fieldList;
        // A blank dbLink means the local dictionary is used. Any other value takes the path that
        // reads fields and primary keys without comments through the link.
        if (StringUtils.isBlank(dbLink)) {
            fieldList = FetchTableFieldCommentUtils.getTableFieldsMessage(conn, tableName, schema);
        } else {
            //dblink 的fieldmessage和primarykey 用不带注释的方法获取
            fieldList = getDBLinkTableFieldsInfo(conn, tableName, schema, dbLink, current);
        }

        PreparedStatement statement = null;
        ResultSet fieldsResult = null;

        try {
            // The link value from DialectUtils is attached to all_col_comments, so comments are
            // read from the same database as the fields. Owner and table name are bound in that
            // order.
            statement = conn.prepareStatement("select column_name, comments as column_comment from all_col_comments"
                    + DialectUtils.getDBLinkValue(dbLink)
                    + " where OWNER = ? and table_name = ?");
            statement.setString(1, schema);
            statement.setString(2, tableName);
            fieldsResult = statement.executeQuery();

            // This map holds column name to comment. A column whose comment is null still gets an
            // entry, so the containsKey check below succeeds and sets a null comment.
            Map<String, String> field = new HashMap<String, String>();
            while (fieldsResult.next()) {
                field.put(fieldsResult.getString("COLUMN_NAME"), fieldsResult.getString("COLUMN_COMMENT"));
            }
            // This check comes after the comment query has run, so a failed field lookup still
            // runs that query. The finally block still closes it.
            if (fieldList == null) {
                return null;
            }
            for (FieldMessage tableField : fieldList) {
                String fieldName = tableField.getColumnName();
                // Matching is exact and case-sensitive. A column labelled ID only picks up the
                // comment stored under ID, not under id.
                if (field.containsKey(fieldName)) {
                    tableField.setColumnComment(field.get(fieldName));
                }
            }
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.close(fieldsResult);
            DBUtils.close(statement);
        }
        return fieldList;
    }

    /**
     * Builds a zero-row select that the dialect's TABLE_2_SQL executor renders from the schema and
     * table. For example, it could give select * from SCHEMA.T followed by the link suffix and
     * where 1=2, which yields column metadata only.
     */
    private static String getTableInfoString(String schema, String tableName, String dbLink, Dialect current) {
        Table table = new Table(schema, tableName);
        return "select * from "
                + current.execute(DialectKeyConstants.TABLE_2_SQL_KEY,
                new DialectTable2SQLParameter(table))
                + DialectUtils.getDBLinkValue(dbLink)
                + " where 1=2";
    }

    /**
     * Joins constraints to their columns by constraint name and keeps only type P (primary key)
     * rows. The two placeholders are owner then table name, with the link suffix added after both
     * views.
     */
    private static String getTablePrimaryKeyString(String schema, String tableName, String dbLink) {
        return "select col.column_name from all_constraints" + DialectUtils.getDBLinkValue(dbLink) + " con, all_cons_columns" + DialectUtils.getDBLinkValue(dbLink) + " col where con.constraint_name = col.constraint_name "
                + " and col.owner = ? and con.constraint_type='P' and col.table_name= ?";
    }

    /**
     * 获取dblink连接的数据库表的表字段和字段的元数据信息
     *
     * @param conn 数据库连接
     * @return 表的字段和字段的元数据信息的列表
     */
    private List<FieldMessage> getDBLinkTableFieldsInfo(Connection conn, String tableName, String schema, String dbLink, Dialect current) {
        // Returns null if anything fails, and execute passes that null straight back to its
        // caller.
        PreparedStatement keyStatement = null;
        Statement statement = null;
        ResultSet keyResult = null;
        ResultSet fieldsResult = null;
        try {
            statement = conn.createStatement();
            Set<String> primaryKeySet = new HashSet<String>();
            keyStatement = conn.prepareStatement(getTablePrimaryKeyString(schema, tableName, dbLink));
            keyStatement.setString(1, schema);
            keyStatement.setString(2, tableName);
            keyResult = keyStatement.executeQuery();
            while (keyResult.next()) {
                primaryKeySet.add(keyResult.getString("COLUMN_NAME"));
            }
            fieldsResult = statement.executeQuery(getTableInfoString(schema, tableName, dbLink, current));
            ResultSetMetaData meta = fieldsResult.getMetaData();
            //显示数列
            int columnCount = meta.getColumnCount();
            List<FieldMessage> fieldList = new ArrayList<FieldMessage>();
            // JDBC columns are numbered from 1, so index i maps to column i + 1. With two columns,
            // the loop reads metadata columns 1 and 2.
            for (int i = 0; i < columnCount; i++) {
                //字段名称
                String columnName = meta.getColumnLabel(i + 1);
                FieldMessage fieldMessage = new NormalFieldMessage();
                //字段信息
                fieldMessage.setColumnName(columnName);
                fieldMessage.setColumnType(meta.getColumnType(i + 1));
                fieldMessage.setColumnSize(meta.getColumnDisplaySize(i + 1));
                // A column is flagged as primary key only if its label exactly matches a name from
                // the constraint query. With primary key ID and columns ID and NAME, only ID is
                // marked.
                fieldMessage.setPrimaryKey(primaryKeySet.contains(columnName));

                fieldList.add(fieldMessage);
            }
            return fieldList;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.close(keyResult);
            DBUtils.close(fieldsResult);
            DBUtils.close(keyStatement);
            DBUtils.close(statement);
        }
        return null;
    }
}
