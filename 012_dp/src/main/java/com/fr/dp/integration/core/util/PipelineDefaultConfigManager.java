/*
 * Builds dialect-specific statements that maintain the built-in columns: resetting the logical
 * delete column to 'false', stamping the update time, and deleting rows of one source table. Each
 * method puts column names in a list and their SQL value text in a map keyed by column name, then
 * passes both to the dialect's update or delete template. Column names come from TableExtraConfig,
 * not from the enum defaults.
 */
package com.fr.dp.integration.core.util;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.third.guava.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PipelineDefaultConfigManager {

    public static String getBatchUpdateLogicalDeleteColumnToFalseSql(DPDialect targetDialect, DBTable dbTable, boolean addUpdateTimestampColumnEnabled, TableExtraConfig tableExtraConfig) {
        final String logicalDeleteColumnName = tableExtraConfig.getLogicalDeleteColumnName();
        // No condition columns are passed to the template, so the update covers every row of the
        // table.
        List<String> columns = Lists.newArrayList(logicalDeleteColumnName);

        Map<String, String> valueHolder = new HashMap<>();
        // Map values are SQL text, so the quotes around false are part of the literal.
        valueHolder.put(logicalDeleteColumnName, "'false'");

        if (addUpdateTimestampColumnEnabled) {
            final String updateTimestampColumnName = tableExtraConfig.getUpdateTimestampColumnName();
            columns.add(updateTimestampColumnName);
            // The timestamp value is the dialect's expression for the current UTC time in
            // milliseconds, evaluated by the database.
            valueHolder.put(updateTimestampColumnName, targetDialect.utcTimestampMillisExpression());
        }

        return targetDialect.updateTemplate(
                columns,
                new ArrayList<>(),
                valueHolder,
                targetDialect.fullNameWithQuote(dbTable));
    }

    /**
     * 生成修改 更新时间戳的sql
     *
     * @param dpDialect              目标数据源
     * @param dbTable                表
     * @param logicalDeleteEnabled 是否添加逻辑删除
     * @return 修改更新时间戳的sql
     */
    public static String getBatchUpdateUpdateTimestampColumnSql(DPDialect dpDialect, DBTable dbTable, boolean logicalDeleteEnabled, TableExtraConfig tableExtraConfig) {
        final String updateTimestampColumnName = tableExtraConfig.getUpdateTimestampColumnName();
        ArrayList<String> columns =
                Lists.newArrayList(
                        updateTimestampColumnName
                );

        Map<String, String> valueHolder = new HashMap<>();
        valueHolder.put(updateTimestampColumnName, dpDialect.utcTimestampMillisExpression());

        // With logical delete enabled, that column becomes a condition whose value 'false' is read
        // from the same map that holds the SET value, so only rows not marked deleted are stamped.
        List<String> conditionColumns = new ArrayList<>();
        if (logicalDeleteEnabled) {
            conditionColumns.add(tableExtraConfig.getLogicalDeleteColumnName());
            valueHolder.put(tableExtraConfig.getLogicalDeleteColumnName(), "'false'");
        }
        return dpDialect.updateTemplate(
                columns,
                conditionColumns,
                valueHolder,
                dpDialect.fullNameWithQuote(dbTable));
    }

    /**
     * 生成 删除源表字段 的sql
     *
     * @param dpDialect           目标库下的方言
     * @param dbTable             表
     * @param sourceDBTable       源表
     * @param tableExtraConfig 表的其他配置
     * @return 生成 删除源表字段 的sql
     */
    public static String getDeleteSchemaTableColumnSql(DPDialect dpDialect, DBTable dbTable, DBTable sourceDBTable, TableExtraConfig tableExtraConfig) {
        final String sourceSchemaTableColumnName = tableExtraConfig.getSourceSchemaTableColumnName();
        List<String> columns = Lists.newArrayList(sourceSchemaTableColumnName);

        Map<String, String> valueHolder = new HashMap<>();
        // Rows are matched on the source column, whose map value is the source table's full name
        // wrapped in single quotes.
        valueHolder.put(sourceSchemaTableColumnName,
                String.format("'%s'", sourceDBTable.getFullName()));
        return dpDialect.deleteTemplate(
                columns,
                valueHolder,
                dpDialect.fullNameWithQuote(dbTable)
        );
    }

}
