/*
 * Builds the SQL Server statements that change a target column's type, and returns them as a list
 * for the caller to run. It first looks up the column's default constraint in the system catalog
 * through the context's query helper. When one exists, a DROP CONSTRAINT statement is placed ahead
 * of the type change. The dialect supplies the type-change statement, with flags chosen by whether
 * the column is a primary key. getInstance hands out one shared instance.
 */
package com.fr.dp.datasource.ri.writer.ddl;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.integration.datasource.rdbms.ddl.CommonJdbcDdlHandler;
import com.fr.dp.integration.datasource.rdbms.ddl.DefaultDdlHandlerContext;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * SqlServer 特殊的 DdlHandler
 */
public class SqlServerDdlHandler extends CommonJdbcDdlHandler {

    /**
     * Joins the default object to its column, table and schema, so a constraint is found by
     * schema, table and column name; the three values are escaped before formatting.
     */
    private static final String GET_COLUMN_DEFAULT_CONSTRAINT_SQL = "SELECT ssch.name AS schema_name,\n" +
            "       stab.name AS table_name,\n" +
            "       scol.name AS column_name,\n" +
            "       sdc.name  AS constraint_name\n" +
            "FROM sys.objects sdc\n" +
            "         INNER JOIN sys.columns scol\n" +
            "                    ON scol.default_object_id = sdc.object_id\n" +
            "         INNER JOIN sys.objects stab\n" +
            "                    ON stab.object_id = scol.object_id\n" +
            "         INNER JOIN sys.schemas ssch\n" +
            "                    ON ssch.schema_id = stab.schema_id\n" +
            "WHERE ssch.name = '%s'\n" +
            "  AND stab.name = '%s'\n" +
            "  AND scol.name = '%s'";

    /**
     * Filled with the quoted full table name and the constraint name exactly as read from the
     * catalog.
     */
    private static final String ALTER_TABLE_DROP_CONSTRAINT_SQL = "ALTER TABLE %s DROP CONSTRAINT %s";

    protected SqlServerDdlHandler() {
        super();
    }

    private static final SqlServerDdlHandler INSTANCE = new SqlServerDdlHandler();

    /**
     * 获取 单例
     *
     * @return instance
     */
    public static SqlServerDdlHandler getInstance() {
        return INSTANCE;
    }


    /**
     * 修改列的类型，先删除字段的默认值约束
     *
     * @param targetColumnAfter 映射后的目标库字段列
     */
    @Override
    protected List<String> getChangeColumnDdlForOneColumn(DialectMetaColumn targetColumnBefore,
                                                          DialectMetaColumn targetColumnAfter,
                                                          DefaultDdlHandlerContext ddlHandlerContext) {

        DPDialect dialect = ddlHandlerContext.getDialect();
        DBTable targetDbTable = ddlHandlerContext.getTargetDbTable();
        // Unlike the Oracle handler, this method builds its statements whether or not the type
        // name actually changed.
        try {
            List<String> ddlList = new ArrayList<>();
            // 1. 查询字段默认值
            String getColumnDefaultConstraintSql = String.format(GET_COLUMN_DEFAULT_CONSTRAINT_SQL,
                    escapeLiteral(targetDbTable.getSchemaName()), escapeLiteral(targetDbTable.getTableName()),
                    escapeLiteral(targetColumnBefore.getName()));
            // 并删除默认值
            // AtomicReference 为了修改内部值
            AtomicReference<String> defaultConstraintName = new AtomicReference<>(null);
            ddlHandlerContext.queryResult(getColumnDefaultConstraintSql, resultSet -> {
                try {
                    // Only the first row is read; with no row the reference stays null and no drop
                    // statement is produced.
                    if (resultSet.next()) {
                        String constraintName = resultSet.getString("constraint_name");
                        defaultConstraintName.set(constraintName);
                    }
                    return null;
                } catch (Throwable e) {
                    ExceptionUtils.rethrow(e);
                    return null;
                }
            });

            // 2. 将 constraint 删除的 ddl,拼接到ddl 数组中
            String fullTableNameWithQuote = dialect.fullNameWithQuote(targetDbTable);
            // The drop must come first because SQL Server rejects altering a column that a default
            // constraint is bound to.
            if (defaultConstraintName.get() != null) {
                String alterTableDropConstraintSql = String.format(ALTER_TABLE_DROP_CONSTRAINT_SQL, fullTableNameWithQuote, defaultConstraintName.get());
                ddlList.add(alterTableDropConstraintSql);
            }


            String targetDialectColumnTypeName = targetColumnAfter.getDialectColumnTypeName();

            // 3. 修改字段类型的 ddl
            String changeColumnTypeDdl;
            // Primary keys pass true then false for the two flags, and other columns pass false
            // then true.
            if (targetColumnBefore.isPk()) {
                changeColumnTypeDdl = dialect.changeColumnTypeDdl(fullTableNameWithQuote, targetColumnAfter.getName(), targetDialectColumnTypeName, true, false);
            } else {
                changeColumnTypeDdl = dialect.changeColumnTypeDdl(fullTableNameWithQuote, targetColumnAfter.getName(), targetDialectColumnTypeName, false, true);
            }
            ddlList.add(changeColumnTypeDdl);


            // The list holds one or two statements: the optional drop, then the type change.
            return ddlList;
        } catch (Exception e) {
            // ExceptionUtils.rethrow always throws, so this return is never reached.
            ExceptionUtils.rethrow(e);
            return null;
        }
    }

    // 转义 SQL 字符串字面量中的单引号
    private static String escapeLiteral(String value) {
        // Doubles each single quote, so dbo's becomes dbo''s; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }
}
