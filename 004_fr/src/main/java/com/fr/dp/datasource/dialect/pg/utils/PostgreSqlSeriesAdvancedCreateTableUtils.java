/*
 * Turns the JSON partitionConfig held in a table's properties into PostgreSQL partition DDL.
 * getPartitionClause reads the partition form, parses the JSON into a typed config for RANGE, LIST
 * or HASH, and runs the config's primary-key check. It then appends a PARTITION BY clause from
 * getPartitionByClause, the separator, and the CREATE TABLE ... PARTITION OF statements from the
 * matching handler. Each handler names sub-tables as parent + "_prt_" + partition name in the
 * parent's schema and joins its statements with the same separator. Every method is static and
 * keeps no state.
 */
package com.fr.dp.datasource.dialect.pg.utils;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.pg.partition.PartitionValueFormat;
import com.fr.dp.datasource.dialect.pg.partition.PostgresPartitionConfig;
import com.fr.dp.datasource.dialect.pg.partition.PostgresSeriesPartitionForm;
import com.fr.dp.datasource.dialect.pg.partition.info.PostgresSeriesPartitionInfo;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.PostgresSeriesHashPartitionCondition;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.PostgresSeriesListPartitionCondition;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.pg.PostgresRangePartitionCondition;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 仅用于PostgreSql系列方言进阶设置建表内容
 */
public class PostgreSqlSeriesAdvancedCreateTableUtils {
    // 具体格式是 主体语句;\n 分区子句语句
    public static final String MAIN_PART_ADVANCED_PART_SEPARATOR = ";\n";

    /**
     * Returns an empty string when there is no partitionConfig property, when partitionFields is
     * empty, or when the form matches no case. Otherwise the result starts with a space so it can
     * be appended straight after the main statement. Example: LIST on field region for table s.t
     * with one partition p1 holding a and b gives " PARTITION BY LIST (region);\nCREATE TABLE
     * s.t_prt_p1 PARTITION OF s.t FOR VALUES IN ('a', 'b')", with names rendered by the dialect.
     */
    public static String getPartitionClause(Map<String, String> properties, DPDialect dialect, List<String> pkColumns) {
        StringBuilder partitionClauseBuilder = new StringBuilder();
        String partitionConfigStr = properties.get("partitionConfig");
        if (partitionConfigStr != null) {
            // handle translate partition config
            Map<String, Object> map = JsonUtil.toMap(partitionConfigStr);
            // The JSON must contain a partitionFields array; if the key is absent, the list is
            // null and isEmpty throws NullPointerException.
            List partitionFieldsList = (List) map.get("partitionFields");
            if (partitionFieldsList.isEmpty()) {
                return partitionClauseBuilder.toString();
            }
            String schemaName = properties.get("schemaName");
            String tableName = properties.get("tableName");
            DBTable parentDBTable = DBTable.ofSchemaTable(schemaName, tableName);
            // Enum valueOf needs an exact, case-sensitive constant name, throwing
            // IllegalArgumentException for an unknown name and NullPointerException when
            // partitionForm is missing.
            PostgresSeriesPartitionForm partitionForm = PostgresSeriesPartitionForm.valueOf((String) map.get("partitionForm"));
            List<String> partitionFields = null;
            switch (partitionForm) {
                case RANGE:
                    // The same JSON is parsed a second time, now into a typed config, because the
                    // condition class differs per form. The primary-key check runs before any SQL
                    // is built, so if it throws nothing is appended.
                    PostgresPartitionConfig<PostgresRangePartitionCondition> partitionConfig = JsonUtil.parseToObject(partitionConfigStr, new TypeReference<PostgresPartitionConfig<PostgresRangePartitionCondition>>() {
                    });
                    partitionConfig.checkPkContainsPartitionField(pkColumns);
                    partitionFields = partitionConfig.getPartitionFields();
                    String partitionByClause = getPartitionByClause(partitionFields, partitionForm, dialect);
                    String conditionClause = handleRangePartition(partitionConfig, parentDBTable, dialect);
                    // Order is PARTITION BY clause, separator, then sub-table statements. If there
                    // are no partitions, the handler returns an empty string and the result ends
                    // with the separator.
                    partitionClauseBuilder.append(" ").append(partitionByClause).append(MAIN_PART_ADVANCED_PART_SEPARATOR).append(conditionClause);
                    break;
                case LIST:
                    PostgresPartitionConfig<PostgresSeriesListPartitionCondition> listPartitionConfig = JsonUtil.parseToObject(partitionConfigStr, new TypeReference<PostgresPartitionConfig<PostgresSeriesListPartitionCondition>>() {
                    });
                    listPartitionConfig.checkPkContainsPartitionField(pkColumns);
                    partitionFields = listPartitionConfig.getPartitionFields();
                    String listPartitionByClause = getPartitionByClause(partitionFields, partitionForm, dialect);
                    String listConditionClause = handleListPartition(listPartitionConfig, parentDBTable, dialect);
                    partitionClauseBuilder.append(" ").append(listPartitionByClause).append(MAIN_PART_ADVANCED_PART_SEPARATOR).append(listConditionClause);
                    break;
                case HASH:
                    PostgresPartitionConfig<PostgresSeriesHashPartitionCondition> hashPartitionConfig = JsonUtil.parseToObject(partitionConfigStr, new TypeReference<PostgresPartitionConfig<PostgresSeriesHashPartitionCondition>>() {
                    });
                    hashPartitionConfig.checkPkContainsPartitionField(pkColumns);
                    partitionFields = hashPartitionConfig.getPartitionFields();
                    String hashPartitionByClause = getPartitionByClause(partitionFields, partitionForm, dialect);
                    String subPartitionTableSqls = handleHashPartition(hashPartitionConfig, parentDBTable, dialect);
                    partitionClauseBuilder.append(" ").append(hashPartitionByClause).append(MAIN_PART_ADVANCED_PART_SEPARATOR).append(subPartitionTableSqls);
                    break;
                // Any other form leaves the builder empty, so the method returns an empty string.
                default:
                    break;
            }
        }
        return partitionClauseBuilder.toString();
    }

    /**
     * Renders one bound or list value for SQL. BUILTIN returns the value unchanged, so 100 stays
     * 100. CUSTOM wraps the value in single quotes and doubles any inner quote, so a'b becomes
     * 'a''b', and a null value becomes the keyword NULL. Any other format returns null, which
     * StringBuilder.append writes as the text null. A null format makes the switch throw
     * NullPointerException.
     */
    public static String getConditionValueByConditionFormat(PartitionValueFormat partitionValueFormat, String value) {
        switch (partitionValueFormat) {
            case BUILTIN:
                return value;
            case CUSTOM:
                // 单引号需转义，避免破坏字符串字面量
                return value == null ? "NULL" : String.format("'%s'", value.replace("'", "''"));
            default:
                return null;
        }
    }

    /**
     * The enum constant name is used as the SQL keyword, so RANGE with fields a and b gives
     * PARTITION BY RANGE (a, b), with the column list rendered by dialect.columns.
     */
    public static String getPartitionByClause(List<String> partitionFields, PostgresSeriesPartitionForm partitionForm, DPDialect dialect) {
        return String.format("PARTITION BY %s (%s)", partitionForm.name(), dialect.columns(partitionFields));
    }

    /**
     * Builds one CREATE TABLE ... PARTITION OF statement per partition, in list order. For a
     * non-default partition, the i-th condition supplies the i-th value of both the FROM and TO
     * tuples. Example: conditions (BUILTIN 1 to BUILTIN 10) and (CUSTOM x to CUSTOM y) give FOR
     * VALUES FROM (1,'x') TO (10,'y').
     */
    public static String handleRangePartition(PostgresPartitionConfig<PostgresRangePartitionCondition> rangePartitionConfig, DBTable parentDBTable, DPDialect dialect) {
        List<PostgresSeriesPartitionInfo<PostgresRangePartitionCondition>> partitionsInfo = rangePartitionConfig.getPartitionsInfo();
        List<String> createSubPartitionTableSqls = new ArrayList<>();
        for (PostgresSeriesPartitionInfo<PostgresRangePartitionCondition> partitionInfo : partitionsInfo) {
            String name = partitionInfo.getName();
            // 定义分区表的表名为 ${主表表名}_prt_name
            String partitionSubTableName = parentDBTable.getTableName() + "_prt_" + name;
            DBTable subTableDBTable = DBTable.ofSchemaTable(parentDBTable.getSchemaName(), partitionSubTableName);
            Boolean isDefaultPartition = partitionInfo.getIsDefaultPartition();
            String conditionPart = null;
            // The Boolean is unboxed here, so a partition with no isDefaultPartition value throws
            // NullPointerException.
            if (isDefaultPartition) {
                conditionPart = "DEFAULT";
            } else {
                List<PostgresRangePartitionCondition> conditions = partitionInfo.getConditions();
                StringBuilder fromValueStr = new StringBuilder();
                StringBuilder toValueStr = new StringBuilder();
                Iterator<PostgresRangePartitionCondition> iterator = conditions.iterator();
                while (iterator.hasNext()) {
                    PostgresRangePartitionCondition condition = iterator.next();
                    String fromValue = getConditionValueByConditionFormat(condition.getFromValueFormat(), condition.getFromValue());
                    String toValue = getConditionValueByConditionFormat(condition.getToValueFormat(), condition.getToValue());
                    fromValueStr.append(fromValue);
                    toValueStr.append(toValue);
                    // A comma is added only when another condition follows, so there is no
                    // trailing comma; an empty condition list yields FROM () TO ().
                    if (iterator.hasNext()) {
                        fromValueStr.append(",");
                        toValueStr.append(",");
                    }
                }
                conditionPart = String.format("FOR VALUES FROM (%s) TO (%s)", fromValueStr, toValueStr);
            }
            createSubPartitionTableSqls.add(String.format("CREATE TABLE %s PARTITION OF %s %s",
                    dialect.fullNameWithQuote(subTableDBTable), dialect.fullNameWithQuote(parentDBTable), conditionPart));
        }
        // An empty partition list joins to an empty string.
        return String.join(MAIN_PART_ADVANCED_PART_SEPARATOR, createSubPartitionTableSqls);
    }

    /**
     * Same naming and DEFAULT handling as the range case, but each non-default partition emits FOR
     * VALUES IN with its values joined by ", ". Only the first condition is read, so an empty
     * condition list throws IndexOutOfBoundsException. Every value is forced to CUSTOM format:
     * values a and b'c give IN ('a', 'b''c'), and a null value gives NULL.
     */
    public static String handleListPartition(PostgresPartitionConfig<PostgresSeriesListPartitionCondition> listPartitionConfig, DBTable parentDBTable, DPDialect dialect) {
        List<PostgresSeriesPartitionInfo<PostgresSeriesListPartitionCondition>> partitionsInfo = listPartitionConfig.getPartitionsInfo();
        List<String> createSubPartitionTableSqls = new ArrayList<>();
        for (PostgresSeriesPartitionInfo<PostgresSeriesListPartitionCondition> partitionInfo : partitionsInfo) {
            String name = partitionInfo.getName();
            // 定义分区表的表名为 ${主表表名}_prt_name
            String partitionSubTableName = parentDBTable.getTableName() + "_prt_" + name;
            DBTable subTableDBTable = DBTable.ofSchemaTable(parentDBTable.getSchemaName(), partitionSubTableName);
            Boolean isDefaultPartition = partitionInfo.getIsDefaultPartition();
            String conditionPart = null;
            if (isDefaultPartition) {
                conditionPart = "DEFAULT";
            } else {
                List<PostgresSeriesListPartitionCondition> conditions = partitionInfo.getConditions();
                //  只取第一个条件，用于表示分区键选定的值
                PostgresSeriesListPartitionCondition condition = conditions.get(0);
                List<String> values = condition.getValues();
                // List 分区的值统一按自定义格式处理
                String valuesStr = values.stream()
                        .map(value -> getConditionValueByConditionFormat(PartitionValueFormat.CUSTOM, value))
                        .collect(Collectors.joining(", "));
                conditionPart = String.format("FOR VALUES IN (%s)", valuesStr);
            }
            createSubPartitionTableSqls.add(String.format("CREATE TABLE %s PARTITION OF %s %s",
                    dialect.fullNameWithQuote(subTableDBTable), dialect.fullNameWithQuote(parentDBTable), conditionPart));
        }
        return String.join(MAIN_PART_ADVANCED_PART_SEPARATOR, createSubPartitionTableSqls);
    }

    /**
     * Each non-default partition reads modulus and remainder from its first condition only; an
     * empty list throws IndexOutOfBoundsException. Example: modulus 4 and remainder 1 give FOR
     * VALUES WITH (MODULUS 4, REMAINDER 1). A null Integer is formatted by %s as the text null.
     */
    public static String handleHashPartition(PostgresPartitionConfig<PostgresSeriesHashPartitionCondition> listPartitionConfig, DBTable parentDBTable, DPDialect dialect) {
        List<PostgresSeriesPartitionInfo<PostgresSeriesHashPartitionCondition>> partitionsInfo = listPartitionConfig.getPartitionsInfo();
        List<String> createSubPartitionTableSqls = new ArrayList<>();
        for (PostgresSeriesPartitionInfo<PostgresSeriesHashPartitionCondition> partitionInfo : partitionsInfo) {
            String name = partitionInfo.getName();
            // 定义分区表的表名为 ${主表表名}_prt_name
            String partitionSubTableName = parentDBTable.getTableName() + "_prt_" + name;
            DBTable subTableDBTable = DBTable.ofSchemaTable(parentDBTable.getSchemaName(), partitionSubTableName);
            Boolean isDefaultPartition = partitionInfo.getIsDefaultPartition();
            String conditionPart = null;
            if (isDefaultPartition) {
                conditionPart = "DEFAULT";
            } else {
                List<PostgresSeriesHashPartitionCondition> conditions = partitionInfo.getConditions();
                //  只取第一个条件
                PostgresSeriesHashPartitionCondition condition = conditions.get(0);
                Integer modulus = condition.getModulus();
                Integer remainder = condition.getRemainder();
                conditionPart = String.format("FOR VALUES WITH (MODULUS %s, REMAINDER %s)", modulus, remainder);
            }
            createSubPartitionTableSqls.add(String.format("CREATE TABLE %s PARTITION OF %s %s",
                    dialect.fullNameWithQuote(subTableDBTable), dialect.fullNameWithQuote(parentDBTable), conditionPart));
        }
        // Statements are joined with the same separator used between the main statement and the
        // partition part, so the whole clause splits on one delimiter.
        return String.join(MAIN_PART_ADVANCED_PART_SEPARATOR, createSubPartitionTableSqls);
    }
}
