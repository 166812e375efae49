/*
 * Builds the GaussDB partition clause for a CREATE TABLE statement from the JSON held under the
 * "partitionConfig" property. getPartitionClause reads the partition form, parses the JSON into a
 * typed config for RANGE or LIST, and checks the primary key against the partition fields. It then
 * wraps the PARTITION BY text from the PostgreSQL helper around the per-partition definitions
 * built by handleRangePartition or handleListPartition. Each of those emits one definition per
 * partition, joined by ",\n", by filling templates from GaussDBConstants; literal escaping and the
 * EVERY part come from the small helpers. A missing config, an empty field list or any other form
 * gives an empty string.
 */
package com.fr.dp.datasource.utils;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.pg.partition.GaussDBPartitionConfig;
import com.fr.dp.datasource.dialect.pg.partition.PartitionValueFormat;
import com.fr.dp.datasource.dialect.pg.partition.PostgresSeriesPartitionForm;
import com.fr.dp.datasource.dialect.pg.partition.info.PostgresSeriesPartitionInfo;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.IntervalUnit;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.PostgresSeriesListPartitionCondition;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.RangeConditionFormat;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.gauss.GaussDBRangePartitionCondition;
import com.fr.dp.datasource.dialect.pg.utils.PostgreSqlSeriesAdvancedCreateTableUtils;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GaussDBAdvancedCreateTableUtils {

    /**
     * 根据分区配置得到gaussDB创建表分区语句
     */
    public static String getPartitionClause(Map<String, String> properties, DPDialect dialect, List<String> pkColumns) {
        // Stays empty unless a RANGE or LIST clause is appended, so callers get "" when there is
        // nothing to partition.
        StringBuilder partitionClauseBuilder = new StringBuilder();

        String partitionConfigStr = properties.get("partitionConfig");

        // 存在分区配置
        if (partitionConfigStr != null) {
            // The JSON is read twice: once as a loose map to check the fields and form, and again
            // below as the typed config for the chosen form.
            Map<String, Object> map = JsonUtil.toMap(partitionConfigStr);
            List<String> partitionFields;

            List partitionFieldsList = (List<String>) map.get("partitionFields");
            // 没有分区字段
            if (partitionFieldsList.isEmpty()) {
                return partitionClauseBuilder.toString();
            }

            String partitionFormStr = (String) map.get("partitionForm");
            // valueOf is case-sensitive and throws IllegalArgumentException for a name that is not
            // a constant of the enum.
            PostgresSeriesPartitionForm partitionForm = PostgresSeriesPartitionForm.valueOf(partitionFormStr);
            String conditionClause = null;
            switch (partitionForm) {
                case RANGE:

                    // Range 分区子句
                    GaussDBPartitionConfig<GaussDBRangePartitionCondition> partitionConfig = JsonUtil.parseToObject(partitionConfigStr, new TypeReference<GaussDBPartitionConfig<GaussDBRangePartitionCondition>>() {
                    });

                    // 前置校验
                    partitionConfig.checkPkContainsPartitionField(pkColumns);
                    partitionFields = partitionConfig.getPartitionFields();
                    String partitionByClause = PostgreSqlSeriesAdvancedCreateTableUtils.getPartitionByClause(partitionFields, partitionForm, dialect);

                    // Range
                    conditionClause = handleRangePartition(partitionConfig, dialect);
                    // Example: PARTITION BY text P with partitions A and B yields " P(\nA,\nB)";
                    // the leading space separates the clause from the text it is appended to.
                    partitionClauseBuilder.append(" ").append(partitionByClause).append("(\n").append(conditionClause).append(")");
                    break;
                case LIST:
                    // List 分区子句
                    GaussDBPartitionConfig<PostgresSeriesListPartitionCondition> listPartitionConfig = JsonUtil.parseToObject(partitionConfigStr, new TypeReference<GaussDBPartitionConfig<PostgresSeriesListPartitionCondition>>() {
                    });

                    listPartitionConfig.checkPkContainsPartitionField(pkColumns);
                    partitionFields = listPartitionConfig.getPartitionFields();
                    String listPartitionByClause = PostgreSqlSeriesAdvancedCreateTableUtils.getPartitionByClause(partitionFields, partitionForm, dialect);

                    // List
                    conditionClause = handleListPartition(listPartitionConfig, dialect);
                    // Same shape as the RANGE branch, with the list definitions between the
                    // parentheses.
                    partitionClauseBuilder.append(" ").append(listPartitionByClause).append("(\n").append(conditionClause).append(")");

                    break;
                default:
                    break;
            }

        }


        return partitionClauseBuilder.toString();
    }

    /**
     * 处理range分区子句
     *
     * @return 分区子句
     */
    private static String handleRangePartition(GaussDBPartitionConfig<GaussDBRangePartitionCondition> rangePartitionConfig, DPDialect dialect) {

        // Each element becomes one partition definition, in the order given by the config.
        List<PostgresSeriesPartitionInfo<GaussDBRangePartitionCondition>> partitionsInfo = rangePartitionConfig.getPartitionsInfo();

        List<String> partitionClauses = new ArrayList<>();

        for (PostgresSeriesPartitionInfo<GaussDBRangePartitionCondition> partitionInfo : partitionsInfo) {

            List<String> conditionParts = new ArrayList<>();

            String partitionName = partitionInfo.getName();
            // A named partition starts as PARTITION followed by the dialect-quoted name; an
            // unnamed one as a bare PARTITION.
            if (StringUtils.isNotEmpty(partitionName)) {
                conditionParts.add(String.format(GaussDBConstants.PARTITION_NAME_PART_TEMPLATE, dialect.quote(partitionName)));
            } else {
                conditionParts.add("PARTITION");
            }

            List<GaussDBRangePartitionCondition> conditions = partitionInfo.getConditions();

            // Range 至少有一个条件
            Iterator<GaussDBRangePartitionCondition> iterator = conditions.iterator();

            // Only the first condition decides the format; for BETWEEN the rest are ignored, while
            // LESS goes on to read them all.
            GaussDBRangePartitionCondition condition = iterator.next();
            RangeConditionFormat conditionFormat = condition.getConditionFormat();
            switch (conditionFormat) {
                case BETWEEN:
                    String fromValue = condition.getFromValue();
                    String toValue = condition.getToValue();

                    // The template puts both bounds inside single quotes, so quotes in the values
                    // are doubled first; e.g. from 0 to 100 gives START ('0') END ('100').
                    conditionParts.add(String.format(GaussDBConstants.PARTITION_BY_RANGE_PART_TEMPLATE, escapeLiteral(fromValue), escapeLiteral(toValue)));

                    Boolean enableInterval = condition.getEnableInterval();
                    // EVERY is added only when enableInterval is true; the flag must not be null
                    // because it is unboxed here.
                    if (enableInterval) {
                        Integer interval = condition.getInterval();
                        IntervalUnit intervalUnit = condition.getIntervalUnit();
                        String intervalPart = getIntervalPart(interval, intervalUnit);
                        conditionParts.add(intervalPart);
                    }

                    break;
                case LESS:

                    // LESS takes every condition of the partition in turn, starting with the one
                    // already read, and collects their formatted values into one bound list; e.g.
                    // values formatted as 10 and 20 give VALUES LESS THAN(10, 20). Each condition
                    // supplies its own value format.
                    List<String> values = new ArrayList<>();
                    do {
                        PartitionValueFormat valueFormat = condition.getValueFormat();
                        String formattedConditionValue = PostgreSqlSeriesAdvancedCreateTableUtils.getConditionValueByConditionFormat(valueFormat, condition.getConditionValue());
                        values.add(formattedConditionValue);
                        if (iterator.hasNext()) {
                            condition = iterator.next();
                        } else {
                            break;
                        }
                    } while (true);

                    conditionParts.add(String.format(GaussDBConstants.PARTITION_LESS_THAN_PART_TEMPLATE, String.join(", ", values)));

                    break;
                default:
                    break;
            }

            // PARTITION with the optional name comes first, then the bound and any EVERY part,
            // joined by spaces.
            String partitionClause = String.join(" ", conditionParts);
            partitionClauses.add(partitionClause);
        }

        // Definitions are separated by a comma and a newline; an empty partition list gives "".
        return String.join(",\n", partitionClauses);
    }


    /**
     * 转义字符串字面量中的单引号
     */
    private static String escapeLiteral(String value) {
        if (value == null) {
            return null;
        }
        // Doubles each single quote as SQL string literals require, e.g. a'b becomes a''b; null
        // passes through, and String.format then prints it as null.
        return value.replace("'", "''");
    }


    private static String getInclusiveCondition(Boolean inclusive) {
        if (inclusive) {
            return "INCLUSIVE";
        }

        return "EXCLUSIVE";
    }


    /**
     * 处理List分区
     */
    private static String handleListPartition(GaussDBPartitionConfig<PostgresSeriesListPartitionCondition> listPartitionConfig, DPDialect dialect) {
        // Mirrors the range handler: one definition per partition info, joined the same way.
        List<PostgresSeriesPartitionInfo<PostgresSeriesListPartitionCondition>> partitionsInfo = listPartitionConfig.getPartitionsInfo();

        List<String> partitionClauses = new ArrayList<>();

        for (PostgresSeriesPartitionInfo<PostgresSeriesListPartitionCondition> partitionInfo : partitionsInfo) {

            List<String> conditionParts = new ArrayList<>();

            String partitionName = partitionInfo.getName();
            Boolean isDefaultPartition = partitionInfo.getIsDefaultPartition();
            // A default partition skips its conditions and always yields PARTITION, the quoted
            // name, then VALUES (DEFAULT); the flag must not be null because it is unboxed.
            if (isDefaultPartition) {
                conditionParts.add(String.format("PARTITION %s VALUES (DEFAULT)", dialect.quote(partitionName)));
            } else {
                conditionParts.add("PARTITION");
                // 可能是空
                if (StringUtils.isNotEmpty(partitionName)) {
                    conditionParts.add(dialect.quote(partitionName));
                }

                List<PostgresSeriesListPartitionCondition> conditions = partitionInfo.getConditions();
                // Only the first condition is read, and every value in it is formatted as CUSTOM
                // before joining; e.g. values formatted as 1 and 2 give VALUES(1, 2).
                PostgresSeriesListPartitionCondition condition = conditions.get(0);
                List<String> values = condition.getValues();

                String valuesStr = values.stream().map(value -> PostgreSqlSeriesAdvancedCreateTableUtils.getConditionValueByConditionFormat(PartitionValueFormat.CUSTOM, value)).
                        collect(Collectors.joining(", "));

                conditionParts.add(String.format("VALUES(%s)", valuesStr));
            }

            String partitionClause = String.join(" ", conditionParts);
            partitionClauses.add(partitionClause);
        }

        return String.join(",\n", partitionClauses);
    }

    /**
     * DAY, MONTH and YEAR give EVERY (INTERVAL '1 MONTH') for interval 1 and MONTH; NONE gives
     * EVERY ('5') for interval 5; any other unit throws. The int parameter unboxes the Integer
     * from the condition, so a null interval fails at the call.
     */
    private static String getIntervalPart(int interval, IntervalUnit intervalUnit) {
        switch (intervalUnit) {
            case DAY:
            case MONTH:
            case YEAR:
                return String.format(GaussDBConstants.PARTITION_RANGE_EVERY_INTERVAL_PART, interval, intervalUnit.name());
            case NONE:
                return String.format(GaussDBConstants.PARTITION_RANGE_EVERY_PART, interval);
            default:
                throw new IllegalArgumentException("DPGaussDbDialect: Unsupported interval unit: " + intervalUnit);
        }
    }


}
