/*
 * Defines one DialectKey per dialect feature, each with a lambda default executor that gets the
 * parameter and the current dialect. Several defaults call back into that dialect (column2SQL,
 * supportsLimitOffset, getLimitString), so a dialect's own overrides shape even the default
 * results. Metadata listings log SQLException and return whatever rows were read. Connection
 * testing, auto-commit and column-information lookups wrap SQLException in RuntimeException.
 * defaultDialect supplies a plain DefaultDialect when the current dialect is not one.
 */
package com.fr.data.core.db.dialect.base;

import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.DefaultDialect;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.FetchColumnInformationParameter;
import com.fr.data.core.db.dialect.base.key.bifetchcolumninfo.DialectBIFetchColumnInfoParameter;
import com.fr.data.core.db.dialect.base.key.column.aliastosql.DialectFieldAlias2SQLParameter;
import com.fr.data.core.db.dialect.base.key.fetchspp.DialectStoreProcedureParameter;
import com.fr.data.core.db.dialect.base.key.fieldtype.DialectFieldSqlTypeParameter;
import com.fr.data.core.db.dialect.base.key.procedure.DialectFetchProcedureParameter;
import com.fr.data.core.db.dialect.base.key.rangesql.DialectRowRangeSQLParameter;
import com.fr.data.core.db.dialect.base.key.sqlnote.DialectSqlNoteParameter;
import com.fr.data.core.db.dialect.base.key.table.DialectTableInfoParameter;
import com.fr.data.core.db.dialect.base.key.table.procedure.DialectFetchTableProcedureParameter;
import com.fr.data.core.db.dialect.base.key.table.tosql.DialectTable2SQLParameter;
import com.fr.data.core.db.dialect.base.key.fieldcomment.FetchTableFieldCommentUtils;
import com.fr.data.core.db.dialect.base.key.test.connection.DialectTestConnectionParameter;
import com.fr.data.core.db.dialect.util.DialectUtils;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.field.FieldMessage;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * 方言功能键及其默认执行器
 */
public class DialectKeyConstants {

    /**
     * One shared factory instance, returned to every dialect that has no executor of its own for
     * SQL_TYPE_HANDLER_FACTORY_KEY.
     */
    private static final SQLTypeHandlerFactory DEFAULT_TYPE_HANDLER_FACTORY = new SQLTypeHandlerFactory();

    /**
     * 是否有模式概念
     */
    public static final DialectKey<Object, Boolean> CHECK_HAS_SCHEMA_KEY = new DialectKey<>("CHECK_HAS_SCHEMA_KEY", (p, current) -> true);

    /**
     * 测试连接：执行方言的校验语句
     */
    public static final DialectKey<DialectTestConnectionParameter, Object> TEST_CONNECTION_KEY = new DialectKey<>("TEST_CONNECTION_KEY", (p, current) -> {
        // Through defaultDialect, a dialect that is not a DefaultDialect gets the validation query
        // of a fresh DefaultDialect, not its own.
        String query = defaultDialect(current).getValidationQuery();
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            if (StringUtils.isEmpty(query)) {
                // With no validation query, the JDBC isValid check is used instead; a timeout of 0
                // means no timeout.
                if (!p.getConnection().isValid(0)) {
                    // Thrown inside the try so the catch below wraps it like any driver failure.
                    throw new SQLException("connection is not valid");
                }
                return null;
            }
            // The result set is never read: the test passes if executing the query throws nothing.
            statement = p.getConnection().createStatement();
            resultSet = statement.executeQuery(query);
            return null;
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            // The result set is closed before its statement; either may still be null if creating
            // the statement or running the query failed.
            DBUtils.close(resultSet);
            DBUtils.close(statement);
        }
    });

    /**
     * 设置自动提交
     */
    public static final DialectKey<Connection, Object> AUTO_COMMIT_KEY = new DialectKey<>("AUTO_COMMIT_KEY", (connection, current) -> {
        try {
            // The default turns auto-commit off on the given connection; EmptyAutoCommitExecutor
            // is the no-op alternative a dialect can register.
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return null;
    });

    /**
     * java.sql.Types值转SQL类型名
     */
    public static final DialectKey<Integer, String> COLUMN_TYPE_2_SQL_KEY = new DialectKey<>("COLUMN_TYPE_2_SQL_KEY", (type, current) -> {
        try {
            // JDBCType.valueOf throws IllegalArgumentException for a code that is not in the enum;
            // for example, Types.INTEGER gives "INTEGER".
            return JDBCType.valueOf(type).getName();
        } catch (IllegalArgumentException e) {
            // Unknown type codes fall back to VARCHAR.
            return "VARCHAR";
        }
    });

    /**
     * 建序列语句
     */
    public static final DialectKey<String, String> CREATE_SEQUENCE_KEY = new DialectKey<>("CREATE_SEQUENCE_KEY",
            (name, current) -> "CREATE SEQUENCE " + current.column2SQL(name));

    /**
     * 是否支持limit-offset分页
     */
    public static final DialectKey<String, Boolean> SUPPORT_LIMIT_OFFSET_KEY = new DialectKey<>("SUPPORT_LIMIT_OFFSET_KEY",
            (query, current) -> defaultDialect(current).supportsLimit());

    /**
     * 存储过程参数声明
     */
    public static final DialectKey<DialectStoreProcedureParameter, Object[]> FETCH_STORE_PROCEDURE_PARAMETER_KEY = new DialectKey<>("FETCH_STORE_PROCEDURE_PARAMETER_KEY",
            (p, current) -> StoreProcedureDeclarationParser.parse(p.getText()));

    /**
     * 存储过程内容，默认取不到
     */
    public static final DialectKey<DialectStoreProcedureParameter, String> FETCH_STORE_PROCEDURE_CONTENT_KEY = new DialectKey<>("FETCH_STORE_PROCEDURE_CONTENT_KEY",
            (p, current) -> StringUtils.EMPTY);

    /**
     * 是否支持取存储过程内容
     */
    public static final DialectKey<Object, Boolean> SUPPORT_FETCH_STORE_PROCEDURE_CONTENT_KEY = new DialectKey<>("SUPPORT_FETCH_STORE_PROCEDURE_CONTENT_KEY",
            (p, current) -> false);

    /**
     * 只取第row到endRow行（从0起，含两端）的SQL
     */
    public static final DialectKey<DialectRowRangeSQLParameter, String> FETCH_ROW_RANGE_SQL_KEY = new DialectKey<>("FETCH_ROW_RANGE_SQL_KEY", (p, current) -> {
        // The SQL is returned unpaged if the start row is negative, if the end row lies before the
        // start row, or if the dialect refuses limit/offset for this query.
        if (p.getRow() < 0 || p.getEndRow() < p.getRow() || !current.supportsLimitOffset(p.getSql())) {
            return p.getSql();
        }
        // Both ends are inclusive, so row 10 to endRow 19 becomes getLimitString(sql, 10, 10).
        return current.getLimitString(p.getSql(), p.getRow(), p.getEndRow() - p.getRow() + 1);
    });

    /**
     * SQL类型处理器工厂
     */
    public static final DialectKey<Object, SQLTypeHandlerFactory> SQL_TYPE_HANDLER_FACTORY_KEY = new DialectKey<>("SQL_TYPE_HANDLER_FACTORY_KEY",
            (p, current) -> DEFAULT_TYPE_HANDLER_FACTORY);

    /**
     * 表列表（all为真时含视图）
     */
    public static final DialectKey<DialectFetchTableProcedureParameter, TableProcedure[]> FETCH_TABLE_PROCEDURE_KEY = new DialectKey<>("FETCH_TABLE_PROCEDURE_KEY", (p, current) -> {
        // TABLE_TYPE filter for getTables: views are listed only when isAll() is true.
        String[] types = p.isAll() ? new String[]{TableProcedure.TABLE, TableProcedure.VIEW} : new String[]{TableProcedure.TABLE};
        List<TableProcedure> list = new ArrayList<>();
        ResultSet rs = null;
        try {
            Connection connection = p.getConnection();
            // A catalog is passed only when a schema is given; a null catalog tells JDBC not to
            // narrow by catalog.
            String catalog = StringUtils.isEmpty(p.getSchema()) ? null : connection.getCatalog();
            rs = connection.getMetaData().getTables(catalog, p.getSchema(), "%", types);
            while (rs.next()) {
                String type = rs.getString("TABLE_TYPE");
                // Any TABLE_TYPE other than VIEW (in any case) is recorded as TABLE.
                list.add(new TableProcedure(rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"),
                        TableProcedure.VIEW.equalsIgnoreCase(type) ? TableProcedure.VIEW : TableProcedure.TABLE, current));
            }
        } catch (SQLException e) {
            // On failure the error is logged and the rows read so far are still returned.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.close(rs);
        }
        return list.toArray(new TableProcedure[0]);
    });

    /**
     * 存储过程列表
     */
    public static final DialectKey<DialectFetchProcedureParameter, TableProcedure[]> FETCH_PROCEDURE_KEY = new DialectKey<>("FETCH_PROCEDURE_KEY", (p, current) -> {
        List<TableProcedure> list = new ArrayList<>();
        ResultSet rs = null;
        try {
            // The "%" pattern lists every procedure in the given catalog and schema.
            rs = p.getConnection().getMetaData().getProcedures(p.getCatalog(), p.getSchema(), "%");
            while (rs.next()) {
                String name = rs.getString("PROCEDURE_NAME");
                // some drivers append ";<number>" for overloaded procedures
                int index = name == null ? -1 : name.lastIndexOf(';');
                // index > 0 keeps names that start with ';' whole; for example, "P_SALES;1"
                // becomes "P_SALES".
                if (index > 0) {
                    name = name.substring(0, index);
                }
                String pkg = rs.getString("PROCEDURE_CAT");
                // With the Oracle filter, PROCEDURE_CAT is treated as a package and prefixed, for
                // example "PKG.P_SALES".
                if (p.isOracleFilter() && pkg != null) {
                    name = pkg + '.' + name;
                }
                TableProcedure procedure = new TableProcedure(rs.getString("PROCEDURE_SCHEM"), name, TableProcedure.PROCEDURE, current);
                // Duplicates, as judged by TableProcedure.equals, are dropped, so overloads
                // reduced to the same name can appear once. The check is a linear search of the
                // list.
                if (!list.contains(procedure)) {
                    list.add(procedure);
                }
            }
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.close(rs);
        }
        return list.toArray(new TableProcedure[0]);
    });

    /**
     * 结果集列信息
     */
    public static final DialectKey<FetchColumnInformationParameter, ColumnInformation[]> FETCH_COLUMN_INFORMATION_KEY = new DialectKey<>("FETCH_COLUMN_INFORMATION_KEY", (p, current) -> {
        try {
            // Column information comes from the result set metadata, converted with the
            // parameter's two charset names and type-name flag.
            return DialectUtils.getColumnInfoWithColumnSizeByMetaData(p.getResultSet().getMetaData(),
                    p.getOriCharsetName(), p.getNewCharsetName(), p.isWithColumnTypeName());
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    });

    /**
     * 直连取数时的结果集列信息
     */
    public static final DialectKey<DialectBIFetchColumnInfoParameter, ColumnInformation[]> DIALECT_BI_FETCH_COLUMN_INFO_KEY = new DialectKey<>("DIALECT_BI_FETCH_COLUMN_INFO_KEY", (p, current) -> {
        // Same metadata read as FETCH_COLUMN_INFORMATION_KEY; ArgodbBIFetchColumnInfoExecutor
        // repeats it and then post-processes the columns.
        try {
            return DialectUtils.getColumnInfoWithColumnSizeByMetaData(p.getResultSet().getMetaData(),
                    p.getOriCharsetName(), p.getNewCharsetName(), p.isWithColumnTypeName());
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    });

    /**
     * 由JDBC类型、长度和精度得到字段的SQL类型
     */
    public static final DialectKey<DialectFieldSqlTypeParameter, Integer> DIALECT_FIELD_SQL_TYPE_KEY = new DialectKey<>("DIALECT_FIELD_SQL_TYPE_KEY", (p, current) -> {
        int type = p.getColumnType();
        // Only NUMERIC and DECIMAL are remapped; every other type code is returned unchanged.
        if (type != Types.NUMERIC && type != Types.DECIMAL) {
            return type;
        }
        // A size of 0 or less counts as unknown and skips the integer mapping. Nine digits always
        // fit in an int and eighteen always fit in a long, so size 9 gives INTEGER and size 15
        // gives BIGINT.
        if (p.isIntegerWhenNoScale() && p.getScale() == 0 && p.getColumnSize() > 0) {
            if (p.getColumnSize() <= 9) {
                return Types.INTEGER;
            }
            if (p.getColumnSize() <= 18) {
                return Types.BIGINT;
            }
        }
        // Anything left over, such as size 20 or a non-zero scale, becomes DECIMAL when high
        // precision is on, otherwise DOUBLE.
        return p.isUseHighPrecisionType() ? Types.DECIMAL : Types.DOUBLE;
    });

    /**
     * SQL前加注释
     */
    public static final DialectKey<DialectSqlNoteParameter, String> DIALECT_SQL_NOTE_KEY = new DialectKey<>("DIALECT_SQL_NOTE_KEY", (p, current) -> {
        // A null note or empty SQL returns the SQL as it is, without adding a comment.
        if (p.getNote() == null || StringUtils.isEmpty(p.getSql())) {
            return p.getSql();
        }
        String note = p.getNote().toString().replace("*/", "* /");
        return "/*" + note + "*/ " + p.getSql();
    });

    /**
     * 表名（带模式）转SQL
     */
    public static final DialectKey<DialectTable2SQLParameter, String> TABLE_2_SQL_KEY = new DialectKey<>("TABLE_2_SQL_KEY", (p, current) -> {
        Table table = p.getTable();
        // Both parts go through the dialect's column2SQL; schema "s" with table "t" gives
        // column2SQL("s") + "." + column2SQL("t"), and an empty schema gives the name alone.
        String name = current.column2SQL(table.getName());
        return StringUtils.isEmpty(table.getSchema()) ? name : current.column2SQL(table.getSchema()) + "." + name;
    });

    /**
     * 带表别名的字段转SQL
     */
    public static final DialectKey<DialectFieldAlias2SQLParameter, String> DIRECT_FIELD_ALIAS_KEY = new DialectKey<>("DIRECT_FIELD_ALIAS_KEY", (p, current) -> {
        // The alias prefix is added only when an alias is given; otherwise only the converted
        // field name is returned.
        String field = current.column2SQL(p.getFieldName());
        return StringUtils.isEmpty(p.getTableAlias()) ? field : current.column2SQL(p.getTableAlias()) + "." + field;
    });

    /**
     * 只取字段时限制的行数
     */
    public static final DialectKey<Object, Integer> DIRECT_LIMIT_WHEN_QUERY_FIELDS = new DialectKey<>("DIRECT_LIMIT_WHEN_QUERY_FIELDS", (p, current) -> 0);

    /**
     * 分组时是否用序号代替字段
     */
    public static final DialectKey<Object, Boolean> DIRECT_USE_INDEX_WHEN_GROUP = new DialectKey<>("DIRECT_USE_INDEX_WHEN_GROUP", (p, current) -> false);

    /**
     * 表注释，默认取JDBC元数据的REMARKS
     */
    public static final DialectKey<DialectTableInfoParameter, String> FETCH_TABLE_COMMENT_KEY = new DialectKey<>("FETCH_TABLE_COMMENT_KEY", (p, current) -> {
        ResultSet rs = null;
        try {
            Connection connection = p.getConnection();
            // The table name goes into the pattern argument of getTables, and only the first row
            // returned is read for REMARKS.
            rs = connection.getMetaData().getTables(connection.getCatalog(), p.getSchema(), p.getTableName(), null);
            if (rs.next()) {
                return StringUtils.alwaysNotNull(rs.getString("REMARKS"));
            }
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.close(rs);
        }
        // Reached when no row matched or the lookup failed.
        return StringUtils.EMPTY;
    });

    /**
     * 表字段及其注释
     */
    public static final DialectKey<DialectTableInfoParameter, List<FieldMessage>> FETCH_TABLE_FIELD_COMMENT_KEY = new DialectKey<>("FETCH_TABLE_FIELD_COMMENT_KEY",
            (p, current) -> FetchTableFieldCommentUtils.getTableFieldsMessage(p.getConnection(), p.getTableName(), p.getSchema()));

    /**
     * Holds only constants and is not instantiated.
     */
    private DialectKeyConstants() {
    }

    private static DefaultDialect defaultDialect(Dialect current) {
        // A non-DefaultDialect gets a new DefaultDialect on each call, so only base defaults
        // apply, not that dialect's own settings.
        return current instanceof DefaultDialect ? (DefaultDialect) current : new DefaultDialect();
    }
}
