/*
 * Builds the partition part of a CREATE TABLE statement from the JSON held in the
 * "partitionConfig" property. getPartitionClause parses that JSON twice: once as a map, to read
 * the form and fields, and once as a typed config for the chosen form. It checks that the primary
 * key covers the partition fields and takes the PARTITION BY prefix from
 * PostgreSqlSeriesAdvancedCreateTableUtils. RANGE and LIST then get an inline parenthesised list
 * built by handleRangePartition or handleListPartition. HASH instead ends the statement and
 * appends the sub-table SQL from the shared PostgreSQL-series helper. Bound values are placed into
 * YMatrixConstants templates after escapeLiteral doubles their quotes.
 */
package com.fr.dp.datasource.utils;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.pg.partition.PartitionValueFormat;
import com.fr.dp.datasource.dialect.pg.partition.PostgresPartitionConfig;
import com.fr.dp.datasource.dialect.pg.partition.PostgresSeriesPartitionForm;
import com.fr.dp.datasource.dialect.pg.partition.YMatrixPartitionConfig;
import com.fr.dp.datasource.dialect.pg.partition.info.PostgresSeriesPartitionInfo;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.IntervalUnit;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.PostgresSeriesHashPartitionCondition;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.PostgresSeriesListPartitionCondition;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.RangeConditionFormat;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.ymatrix.YMatrixRangePartitionCondition;
import com.fr.dp.datasource.dialect.pg.utils.PostgreSqlSeriesAdvancedCreateTableUtils;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class YMatrixAdvancedCreateTableUtils {
    /**
     * Returns "" when no partitionConfig or no partition fields exist, otherwise a clause that
     * starts with a space. For RANGE with two partitions it has the form " <PARTITION BY
     * ...>(\n<def1>,\n<def2>)". For HASH it has the form " <PARTITION BY ...>;\n<sub-partition
     * SQL>". schemaName and tableName are read from properties but only the HASH branch uses them.
     */
    public static String getPartitionClause(Map<String, String> properties, DPDialect dialect,
                                            List<String> pkColumns) {
        StringBuilder partitionClauseBuilder = new StringBuilder();
        // A missing key gives an empty clause, so a caller can append the result unconditionally.
        String partitionConfigStr = properties.get("partitionConfig");
        if (partitionConfigStr == null) {
            return partitionClauseBuilder.toString();
        }
        Map<String, Object> map = JsonUtil.toMap(partitionConfigStr);
        // The JSON must contain a "partitionFields" array; an empty array also yields "".
        List partitionFieldsList = (List)map.get("partitionFields");
        if (partitionFieldsList.isEmpty()) {
            return partitionClauseBuilder.toString();
        }
        String schemaName = properties.get("schemaName");
        String tableName = properties.get("tableName");
        // Only the HASH branch uses this, passing it to the shared hash helper.
        DBTable parentDBTable = DBTable.ofSchemaTable(schemaName, tableName);

        String partitionForm = (String)map.get("partitionForm");
        // The JSON value must match an enum constant name exactly; Enum.valueOf throws
        // IllegalArgumentException for any other text.
        PostgresSeriesPartitionForm partitionTypeEnum = PostgresSeriesPartitionForm.valueOf(partitionForm);
        switch (partitionTypeEnum) {
            case RANGE :
                // The same JSON is parsed again into a typed config whose condition type matches
                // the form, so the partition infos carry range-specific fields.
                YMatrixPartitionConfig<YMatrixRangePartitionCondition> rangePartitionConfig =
                        JsonUtil.parseToObject(partitionConfigStr, new TypeReference<YMatrixPartitionConfig<YMatrixRangePartitionCondition>>() {
                        });
                // 校验主键是否包含分区键
                rangePartitionConfig.checkPkContainsPartitionField(pkColumns);
                List<String> partitionFields1 = rangePartitionConfig.getPartitionFields();
                String partitionByClause1 = PostgreSqlSeriesAdvancedCreateTableUtils.getPartitionByClause(partitionFields1, partitionTypeEnum,dialect);
                String conditionClause = handleRangePartition(rangePartitionConfig, dialect);
                // The definitions from handleRangePartition go inside the parentheses that
                // directly follow PARTITION BY, with a newline after the opening one.
                partitionClauseBuilder.append(" ").append(partitionByClause1).append("(\n").append(conditionClause).append(")");
                break;
            case LIST :
                YMatrixPartitionConfig<PostgresSeriesListPartitionCondition> listPartitionConfig = JsonUtil.parseToObject(partitionConfigStr, new TypeReference<YMatrixPartitionConfig<PostgresSeriesListPartitionCondition>>() {
                });
                // 校验主键是否包含分区键
                listPartitionConfig.checkPkContainsPartitionField(pkColumns);
                List<String> partitionFields2 = listPartitionConfig.getPartitionFields();
                String partitionByClause2 = PostgreSqlSeriesAdvancedCreateTableUtils.getPartitionByClause(partitionFields2, partitionTypeEnum,dialect);
                String s = handleListPartition(listPartitionConfig, dialect);
                partitionClauseBuilder.append(" ").append(partitionByClause2).append("(\n").append(s).append(")");
                break;
            case HASH :
                // Hash config is parsed as PostgresPartitionConfig rather than the YMatrix
                // variant, and both clause parts come from the shared PostgreSQL-series helper.
                PostgresPartitionConfig<PostgresSeriesHashPartitionCondition> hashPartitionConfig = JsonUtil.parseToObject(partitionConfigStr, new TypeReference<PostgresPartitionConfig<PostgresSeriesHashPartitionCondition>>(){});
                // 校验主键是否包含分区键
                hashPartitionConfig.checkPkContainsPartitionField(pkColumns);
                List<String> partitionFields3 = hashPartitionConfig.getPartitionFields();
                String partitionByClause3 = PostgreSqlSeriesAdvancedCreateTableUtils.getPartitionByClause(partitionFields3, partitionTypeEnum,dialect);
                String createSubPartitionTableSqls = PostgreSqlSeriesAdvancedCreateTableUtils.handleHashPartition(hashPartitionConfig,
                        parentDBTable, dialect);
                // The semicolon closes the statement at PARTITION BY, so the hash partitions
                // follow as separate SQL statements instead of an inline list.
                partitionClauseBuilder.append(" ").append(partitionByClause3).append(";\n").append(createSubPartitionTableSqls);
                break;
            // Any other form leaves the builder empty, so "" is returned.
            default :
                // DO nothing
                break;
        }
        return partitionClauseBuilder.toString();
    }

    /**
     * Produces one definition per partition info, in list order, joined by ",\n". For example, a
     * BETWEEN partition from 2020-01-01 inclusive to 2021-01-01 exclusive with interval 1 MONTH
     * becomes "PARTITION <quoted name> START ('2020-01-01') INCLUSIVE END ('2021-01-01') EXCLUSIVE
     * EVERY (INTERVAL '1 MONTH')".
     */
    private static String handleRangePartition(YMatrixPartitionConfig<YMatrixRangePartitionCondition> rangePartitionConfig,
                                               DPDialect dialect) {
        List<PostgresSeriesPartitionInfo<YMatrixRangePartitionCondition>> partitionsInfo = rangePartitionConfig.getPartitionsInfo();
        List<String> partitionClauses = new ArrayList<>();
        for (PostgresSeriesPartitionInfo<YMatrixRangePartitionCondition> yMatrixRangePartitionInfo : partitionsInfo) {
            List<String> conditionParts = new ArrayList<>();
            // 1. 获取PARTITION名称 (如果不为空)
            String partitionName = yMatrixRangePartitionInfo.getName();
            Boolean isDefaultPartition = yMatrixRangePartitionInfo.getIsDefaultPartition();
            // getIsDefaultPartition is unboxed here, so every partition info must carry a non-null
            // flag. A default partition only gets its quoted name and no bounds.
            if (isDefaultPartition) {
                conditionParts.add(String.format("DEFAULT PARTITION %s", dialect.quote(partitionName)));
            } else {
                // An unnamed partition leaves out the PARTITION keyword and emits only its bound.
                if (StringUtils.isNotEmpty(partitionName)) {
                    conditionParts.add("PARTITION");
                    // 对分区名称使用dialect.quote()
                    conditionParts.add(dialect.quote(partitionName));
                }
                List<YMatrixRangePartitionCondition> conditions = yMatrixRangePartitionInfo.getConditions();
                // Only the first condition is read, so conditions must hold at least one entry.
                YMatrixRangePartitionCondition condition = conditions.get(0);
                RangeConditionFormat conditionFormat = condition.getConditionFormat();
                // A format not listed below adds no bound, leaving at most the name part.
                switch (conditionFormat) {
                    case BETWEEN :
                        String fromValue = condition.getFromValue();
                        String toValue = condition.getToValue();
                        Boolean fromValueInclusive = condition.getFromValueInclusive();
                        Boolean toValueInclusive = condition.getToValueInclusive();
                        // Template arguments go in the order from value, from inclusivity, to
                        // value, to inclusivity. Both inclusivity flags must be non-null.
                        conditionParts.add(String.format(YMatrixConstants.PARTITION_BY_RANGE_PART_TEMPLATE, escapeLiteral(fromValue), getInclusiveCondition(fromValueInclusive), escapeLiteral(toValue), getInclusiveCondition(toValueInclusive)));
                        Boolean enableInterval = condition.getEnableInterval();
                        // enableInterval must be non-null for BETWEEN; when true, an EVERY step is
                        // added after the END bound.
                        if (enableInterval) {
                            Integer interval = condition.getInterval();
                            IntervalUnit intervalUnit = condition.getIntervalUnit();
                            String intervalPart = getIntervalPart(interval, intervalUnit);
                            conditionParts.add(intervalPart);
                        }
                        break;
                    case LESS :
                        // LESS and LESS_EQUAL emit only an END bound, EXCLUSIVE or INCLUSIVE
                        // respectively.
                        conditionParts.add(String.format(YMatrixConstants.PARTITION_END_PART_TEMPLATE, escapeLiteral(condition.getConditionValue()), "EXCLUSIVE"));
                        break;
                    case LESS_EQUAL :
                        conditionParts.add(String.format(YMatrixConstants.PARTITION_END_PART_TEMPLATE,escapeLiteral(condition.getConditionValue()), "INCLUSIVE"));
                        break;
                    case GREATER:
                        // GREATER and GREATER_EQUAL emit only a START bound, EXCLUSIVE or
                        // INCLUSIVE respectively.
                        conditionParts.add(String.format(YMatrixConstants.PARTITION_START_PART_TEMPLATE,escapeLiteral(condition.getConditionValue()), "EXCLUSIVE"));
                        break;
                    case GREATER_EQUAL:
                        conditionParts.add(String.format(YMatrixConstants.PARTITION_START_PART_TEMPLATE,escapeLiteral(condition.getConditionValue()), "INCLUSIVE"));
                        break;
                }
            }
            // Parts are joined with single spaces, for example "PARTITION", the quoted name and
            // "START (...) ...".
            String partitionClause = String.join(" ", conditionParts);
            partitionClauses.add(partitionClause);
        }
        return String.join(",\n", partitionClauses);
    }

    /**
     * Doubles single quotes so a value placed inside the '%s' of a template stays one SQL literal,
     * for example O'Brien becomes O''Brien. StringUtils.replace returns null for null input.
     */
    private static String escapeLiteral(String value) {
        return StringUtils.replace(value, "'", "''");
    }

    /**
     * Maps a non-null flag to the keyword used after a START or END bound.
     */
    private static String getInclusiveCondition(Boolean inclusive) {
        if (inclusive) {
            return "INCLUSIVE";
        } else {
            return "EXCLUSIVE";
        }
    }


    /**
     * Follows the same shape as handleRangePartition. A named partition becomes "PARTITION <quoted
     * name> VALUES(v1, v2)", where each value is formatted by the shared helper with
     * PartitionValueFormat.CUSTOM and the values are joined by ", ". Default partitions need a
     * non-null flag and emit no VALUES part.
     */
    private static String handleListPartition(YMatrixPartitionConfig<PostgresSeriesListPartitionCondition> listPartitionConfig,
                                              DPDialect dialect) {
        List<PostgresSeriesPartitionInfo<PostgresSeriesListPartitionCondition>> partitionsInfo = listPartitionConfig.getPartitionsInfo();
        List<String> partitionClauses = new ArrayList<>();
        for (PostgresSeriesPartitionInfo<PostgresSeriesListPartitionCondition> partitionInfo : partitionsInfo) {
            List<String> conditionParts = new ArrayList<>();
            // 1. 获取PARTITION名称 (如果不为空)
            String partitionName = partitionInfo.getName();
            Boolean isDefaultPartition = partitionInfo.getIsDefaultPartition();
            if (isDefaultPartition) {
                conditionParts.add(String.format("DEFAULT PARTITION %s", dialect.quote(partitionName)));
            } else {
                if (StringUtils.isNotEmpty(partitionName)) {
                    conditionParts.add(String.format(YMatrixConstants.PARTITION_NAME_PART_TEMPLATE, dialect.quote(partitionName)));
                }
                List<PostgresSeriesListPartitionCondition> conditions = partitionInfo.getConditions();
                // 取第一个条件的值列表
                PostgresSeriesListPartitionCondition condition = conditions.get(0);
                // Only the first condition's values are used; an empty list produces "VALUES()".
                List<String> values = condition.getValues();
                String valuesStr = values.stream()
                        .map(value -> PostgreSqlSeriesAdvancedCreateTableUtils.getConditionValueByConditionFormat(PartitionValueFormat.CUSTOM, value))
                        .collect(Collectors.joining(", "));
                conditionParts.add(String.format("VALUES(%s)", valuesStr));
            }
            partitionClauses.add(String.join(" ", conditionParts));
        }
        return String.join(",\n", partitionClauses);
    }

    /**
     * NONE gives a plain step, for example 5 becomes "EVERY ('5')". DAY, MONTH and YEAR use the
     * enum name as the unit, for example 1 MONTH becomes "EVERY (INTERVAL '1 MONTH')". Any other
     * unit throws IllegalArgumentException. The Integer argument is unboxed at the call, so it
     * must be non-null.
     */
    private static String getIntervalPart(int interval, IntervalUnit intervalUnit) {
        switch (intervalUnit) {
            case NONE:
                return String.format(YMatrixConstants.PARTITION_RANGE_EVERY_PART, interval);
            case DAY:
            case MONTH:
            case YEAR:
                return String.format(YMatrixConstants.PARTITION_RANGE_EVERY_INTERVAL_PART, interval, intervalUnit.name());
            default:
                throw new IllegalArgumentException("YMatrix: Unsupported interval unit: " + intervalUnit);
        }
    }
}
