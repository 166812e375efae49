/*
 * Turns a JSON partition configuration held in a table's advanced properties into PostgreSQL-style
 * partition SQL for PolarDB table creation. getPartitionClause first reads the JSON as a plain map
 * to check that partition fields exist and to choose the partition form. It then parses the same
 * JSON again into a typed config whose condition class matches that form. It checks the primary
 * key against the partition fields and joins a PARTITION BY clause with the per-partition
 * statements built by PostgreSqlSeriesAdvancedCreateTableUtils. The result begins with a space and
 * puts ';' and a newline between the two parts, so one string carries several statements.
 */
package com.fr.dp.datasource.utils;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.pg.partition.PostgresPartitionConfig;
import com.fr.dp.datasource.dialect.pg.partition.PostgresSeriesPartitionForm;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.PostgresSeriesHashPartitionCondition;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.PostgresSeriesListPartitionCondition;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.pg.PostgresRangePartitionCondition;
import com.fr.dp.datasource.dialect.pg.utils.PostgreSqlSeriesAdvancedCreateTableUtils;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

public class PolardbAdvancedCreateTableUtils {

    /**
     * 获取分区创建子句
     *
     * @param properties 高级属性
     * @param dialect    方言
     * @param pkColumns  主键列
     * @return 分区相关的子句
     */
    public static String getPartitionClause(Map<String, String> properties, DPDialect dialect, List<String> pkColumns) {
        // Nothing is appended on any early exit, so every path without partitioning returns an
        // empty string rather than null.
        StringBuilder partitionClauseBuilder = new StringBuilder();
        // When the properties have no partitionConfig key, the whole block is skipped and the
        // table gets no partition clause.
        String partitionConfigStr = properties.get("partitionConfig");
        // 构建分区子句
        if (partitionConfigStr != null) {
            // This untyped map is used only to read partitionFields and partitionForm; the
            // strongly typed parse happens inside each case below.
            Map<String, Object> map = JsonUtil.toMap(partitionConfigStr);
            List partitionFieldsList = (List) map.get("partitionFields");
            // An empty field list means no partitioning even when a form is set, so the method
            // stops here before schemaName and tableName are read.
            if (partitionFieldsList.size() == 0) {
                return partitionClauseBuilder.toString();
            }
            //获取schema和table
            String schemaName = properties.get("schemaName");
            String tableName = properties.get("tableName");
            // The parent table built from schemaName and tableName is passed to every handler so
            // that the generated child partitions refer to it.
            DBTable parentDBTable = DBTable.ofSchemaTable(schemaName, tableName);
            // Enum.valueOf needs the exact constant name; an unknown name throws
            // IllegalArgumentException and a missing form throws NullPointerException.
            PostgresSeriesPartitionForm partitionForm = PostgresSeriesPartitionForm.valueOf((String) map.get("partitionForm"));
            List<String> partitionFields = null;
            // The three cases differ only in the condition class used for parsing and the handler
            // that builds the conditions; a form with no case here leaves the builder empty.
            switch (partitionForm) {
                case RANGE:
                    // The anonymous TypeReference subclass keeps the generic argument at runtime,
                    // so Jackson builds range condition objects instead of plain maps inside the
                    // config.
                    PostgresPartitionConfig<PostgresRangePartitionCondition> partitionConfig = JsonUtil.parseToObject(partitionConfigStr,
                            new TypeReference<PostgresPartitionConfig<PostgresRangePartitionCondition>>() {
                            });
                    // The primary-key check runs before any SQL is built, so a key that does not
                    // fit the partition fields is caught before a clause is produced.
                    partitionConfig.checkPkContainsPartitionField(pkColumns);
                    partitionFields = partitionConfig.getPartitionFields();
                    String partitionByClause = PostgreSqlSeriesAdvancedCreateTableUtils.getPartitionByClause(partitionFields, partitionForm, dialect);
                    String conditionClause = PostgreSqlSeriesAdvancedCreateTableUtils.handleRangePartition(partitionConfig, parentDBTable, dialect);
                    // The output has the shape " <PARTITION BY clause>;\n<range partition
                    // statements>", and the same shape is used in the LIST and HASH cases.
                    partitionClauseBuilder.append(" ").append(partitionByClause).append(";\n").append(conditionClause);
                    break;
                case LIST:
                    PostgresPartitionConfig<PostgresSeriesListPartitionCondition> partitionConfig1 = JsonUtil.parseToObject(partitionConfigStr,
                            new TypeReference<PostgresPartitionConfig<PostgresSeriesListPartitionCondition>>() {
                            });
                    partitionConfig1.checkPkContainsPartitionField(pkColumns);
                    partitionFields = partitionConfig1.getPartitionFields();
                    String partitionByClause1 = PostgreSqlSeriesAdvancedCreateTableUtils.getPartitionByClause(partitionFields, partitionForm, dialect);
                    String conditionClause1 = PostgreSqlSeriesAdvancedCreateTableUtils.handleListPartition(partitionConfig1, parentDBTable, dialect);
                    partitionClauseBuilder.append(" ").append(partitionByClause1).append(";\n").append(conditionClause1);
                    break;
                case HASH:
                    PostgresPartitionConfig<PostgresSeriesHashPartitionCondition> partitionConfig2 = JsonUtil.parseToObject(partitionConfigStr,
                            new TypeReference<PostgresPartitionConfig<PostgresSeriesHashPartitionCondition>>() {
                            });
                    partitionConfig2.checkPkContainsPartitionField(pkColumns);
                    partitionFields = partitionConfig2.getPartitionFields();
                    String partitionByClause2 = PostgreSqlSeriesAdvancedCreateTableUtils.getPartitionByClause(partitionFields, partitionForm, dialect);
                    // For hash partitioning, the handler's output is the set of statements that
                    // create the sub-partition tables of the parent.
                    String createSubPartitionTableSqls = PostgreSqlSeriesAdvancedCreateTableUtils.handleHashPartition(partitionConfig2, parentDBTable, dialect);

                    partitionConfig2.getPartitionsInfo().size();

                    partitionClauseBuilder.append(" ").append(partitionByClause2).append(";\n").append(createSubPartitionTableSqls);
                    break;
            }
        }
        // This return is reached both after a case has run and when partitionConfig is absent; in
        // the second case the string is empty.
        return partitionClauseBuilder.toString();
    }


}
