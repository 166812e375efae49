/*
 * Builds the Oracle statements that change a target column's type during schema sync, and returns
 * them as a list instead of running them. A statement is built only when the dialect type name
 * differs. Before building it, the method reads the column's current nullability from
 * all_tab_columns through the context's query helper. That answer and the primary-key flag decide
 * the flags passed to the dialect's changeColumnTypeDdl. getInstance hands out one shared
 * instance.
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
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * oracle 特殊的 DdlHandler
 *
 */
public class OracleDdlHandler extends CommonJdbcDdlHandler {

    /**
     * String.format fills in the owner, table and column names, and each value goes through
     * escapeLiteral first so that a quote inside a name stays within its literal.
     */
    private static final String GET_COLUMN_NULLABLE_INFO_SQL = "SELECT nullable\n" +
            "    FROM all_tab_columns\n" +
            "    WHERE OWNER = '%s'\n" +
            "      AND TABLE_NAME = '%s'\n" +
            "      AND COLUMN_NAME = '%s'";

    private OracleDdlHandler() {
        super();
    }

    private static final OracleDdlHandler INSTANCE = new OracleDdlHandler();

    /**
     * 获取 单例
     *
     * @return instance
     */
    public static OracleDdlHandler getInstance() {
        return INSTANCE;
    }


    /**
     * oracle 去掉数据类型修改时的 not null 子句
     *
     * @param targetColumnAfter  映射后的目标库字段列
     */
    @Override
    protected List<String> getChangeColumnDdlForOneColumn(DialectMetaColumn targetColumnBefore, DialectMetaColumn targetColumnAfter,
                                                          DefaultDdlHandlerContext ddlHandlerContext) {


        DPDialect dialect = ddlHandlerContext.getDialect();
        DBTable targetDbTable = ddlHandlerContext.getTargetDbTable();

        try {
            List<String> ddlList = new ArrayList<>();
            // 字段类型改变了才执行ddl，否则什么都不执行
            if (!targetColumnBefore.getDialectColumnTypeName().equals(targetColumnAfter.getDialectColumnTypeName())) {
                // 查询是否可为空
                String getColumnNullableInfoSql = String.format(GET_COLUMN_NULLABLE_INFO_SQL,
                        escapeLiteral(targetDbTable.getSchemaName()), escapeLiteral(targetDbTable.getTableName()),
                        escapeLiteral(targetColumnBefore.getName()));

                // AtomicBoolean 为了修改内部值
                AtomicBoolean isColumnNullable = new AtomicBoolean(targetColumnBefore.isNullable());
                // The callback's return value is not used; the answer comes back through
                // isColumnNullable, which starts from the column's known nullability, so that
                // value stands when the query finds no row.
                ddlHandlerContext.queryResult(getColumnNullableInfoSql, resultSet -> {
                    try {
                        while (resultSet.next()) {
                            String nullable = resultSet.getString("NULLABLE");
                            // Only the exact value Y counts as nullable, and with several rows the
                            // last one wins. For example, NULLABLE = N sets false, so
                            // addNullableClause below becomes true.
                            isColumnNullable.set("Y".equals(nullable));
                        }
                        return null;
                    } catch (Throwable e) {
                        ExceptionUtils.rethrow(e);
                        return null;
                    }
                });

                // 目标库的新字段的类型名
                String targetDialectColumnTypeName = targetColumnAfter.getDialectColumnTypeName();

                String fullTableName = dialect.fullNameWithQuote(targetDbTable);
                String changeColumnTypeDdl;
                // Primary-key columns pass false for both flags, whatever the query returned.
                if (targetColumnBefore.isPk()) {
                    changeColumnTypeDdl = dialect.changeColumnTypeDdl(fullTableName, targetColumnAfter.getName(), targetDialectColumnTypeName, false, false);
                } else {
                    //如果目标端字段可以为空则后续ddl无需添加空值修饰
                    boolean addNullableClause = !isColumnNullable.get();
                    changeColumnTypeDdl = dialect.changeColumnTypeDdl(fullTableName, targetColumnAfter.getName(), targetDialectColumnTypeName, addNullableClause, true);
                }
                ddlList.add(changeColumnTypeDdl);
            }
            // The list is empty when the type name is unchanged, so the caller gets no statement.
            return ddlList;
        } catch (Exception e) {
            // ExceptionUtils.rethrow always throws, so this return is never reached.
            ExceptionUtils.rethrow(e);
            return null;
        }
    }

    // 转义 SQL 字符串字面量中的单引号
    private static String escapeLiteral(String value) {
        // Doubles each single quote, so O'Brien becomes O''Brien; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }
}
