/*
 * Builds the Greenplum PARTITION BY text that is appended to a CREATE TABLE statement, from a JSON
 * partition configuration passed in the properties map. getPartitionClause reads the partition
 * form and parses the JSON again into a typed config for that form. It checks that the primary key
 * columns cover the partition fields, gets the PARTITION BY head from the shared Postgres helper,
 * and adds a body. For RANGE and LIST, the body is an inline partition list built here by
 * handleRangePartition or handleListPartition. For HASH, the statement is ended and the text
 * returned by the Postgres helper's handleHashPartition is appended. Values are quoted for SQL
 * through escapeLiteral, and names through dialect.quote.
 */
package com.fr.dp.datasource.utils;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.pg.partition.GreenPlumPartitionConfig;
import com.fr.dp.datasource.dialect.pg.partition.PartitionValueFormat;
import com.fr.dp.datasource.dialect.pg.partition.PostgresPartitionConfig;
import com.fr.dp.datasource.dialect.pg.partition.PostgresSeriesPartitionForm;
import com.fr.dp.datasource.dialect.pg.partition.info.PostgresSeriesPartitionInfo;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.IntervalUnit;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.PostgresSeriesHashPartitionCondition;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.PostgresSeriesListPartitionCondition;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.RangeConditionFormat;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.gp.GreenPlumRangePartitionCondition;
import com.fr.dp.datasource.dialect.pg.utils.PostgreSqlSeriesAdvancedCreateTableUtils;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GreenPlumAdvancedCreateTableUtils {

    /**
     * 根据前端传参构造PARTITION BY[Clause]
     *
     * @param properties 传参Map
     * @return 返回具体构造的PARTITION BY程式化语句
     */
    public static String getPartitionClause(Map<String, String> properties, DPDialect dialect, List<String> pkColumns) {
        // Stays empty when no partitionConfig is given or no fields are listed, so the caller gets
        // "" and appends nothing.
        StringBuilder partitionClauseBuilder = new StringBuilder();
        String partitionConfigStr = properties.get("partitionConfig");
        if (partitionConfigStr != null) {
            // The JSON is first read as a plain map, only to get partitionFields and
            // partitionForm. Each case below parses the same string again into its typed config.
            Map<String, Object> map = JsonUtil.toMap(partitionConfigStr);
            @SuppressWarnings("unchecked")
            List<String> partitionFieldsList = (List<String>) map.get("partitionFields");
            // The partitionFields key must be present in the JSON. An empty list means
            // partitioning is off, and the method returns "".
            if (partitionFieldsList.isEmpty()) {
                return partitionClauseBuilder.toString();
            }
            // 配置启用分区表构造
            String schemaName = properties.get("schemaName");
            String tableName = properties.get("tableName");
            // Only the HASH branch uses the parent table, which is built from the schemaName and
            // tableName properties.
            DBTable parentDBTable = DBTable.ofSchemaTable(schemaName, tableName);
            // 分区形式
            PostgresSeriesPartitionForm partitionForm = PostgresSeriesPartitionForm.valueOf((String) map.get("partitionForm"));
            List<String> partitionFields = null;
            switch (partitionForm) {
                case RANGE:
                    GreenPlumPartitionConfig<GreenPlumRangePartitionCondition> partitionConfig =
                            JsonUtil.parseToObject(partitionConfigStr
                                    , new TypeReference<GreenPlumPartitionConfig<GreenPlumRangePartitionCondition>>() {
                                    });
                    // Runs before any SQL is built, so a primary key that does not cover the
                    // partition fields stops the method before any text is produced.
                    partitionConfig.checkPkContainsPartitionField(pkColumns);
                    partitionFields = partitionConfig.getPartitionFields();
                    String partitionByClause = PostgreSqlSeriesAdvancedCreateTableUtils.getPartitionByClause(partitionFields, partitionForm, dialect);
                    String conditionClause = handleRangePartition(partitionConfig, dialect);

                    // Gives the form " <PARTITION BY head>(\n<partition list>)". The list comes
                    // from handleRangePartition, with one partition on each line.
                    partitionClauseBuilder
                            .append(" ")
                            .append(partitionByClause)
                            .append("(\n")
                            .append(conditionClause)
                            .append(")");
                    break;
                case LIST:
                    GreenPlumPartitionConfig<PostgresSeriesListPartitionCondition> listPostgresPartitionConfig =
                            JsonUtil.parseToObject(partitionConfigStr
                                    , new TypeReference<GreenPlumPartitionConfig<PostgresSeriesListPartitionCondition>>() {
                                    });
                    listPostgresPartitionConfig.checkPkContainsPartitionField(pkColumns);
                    partitionFields = listPostgresPartitionConfig.getPartitionFields();
                    partitionByClause = PostgreSqlSeriesAdvancedCreateTableUtils.getPartitionByClause(partitionFields, partitionForm, dialect);
                    conditionClause = handleListPartition(listPostgresPartitionConfig, dialect);

                    partitionClauseBuilder
                            .append(" ")
                            .append(partitionByClause)
                            .append("(\n")
                            .append(conditionClause)
                            .append(")");
                    break;
                // HASH parses into the Postgres config type rather than the Greenplum one.
                case HASH:
                    PostgresPartitionConfig<PostgresSeriesHashPartitionCondition> hashPartitionConfig
                            = JsonUtil.parseToObject(partitionConfigStr
                            , new TypeReference<PostgresPartitionConfig<PostgresSeriesHashPartitionCondition>>() {
                            });
                    hashPartitionConfig.checkPkContainsPartitionField(pkColumns);
                    partitionFields = hashPartitionConfig.getPartitionFields();
                    partitionByClause = PostgreSqlSeriesAdvancedCreateTableUtils.getPartitionByClause(partitionFields, partitionForm, dialect);
                    String createSubPartitionTableSqls = PostgreSqlSeriesAdvancedCreateTableUtils.handleHashPartition(hashPartitionConfig, parentDBTable, dialect);

                    // Unlike RANGE and LIST, this ends the current statement with ";" and then
                    // appends the text from handleHashPartition. That text was built for the
                    // parent table from schemaName and tableName, so the result holds more than
                    // one statement.
                    partitionClauseBuilder
                            .append(" ")
                            .append(partitionByClause)
                            .append(";\n")
                            .append(createSubPartitionTableSqls);
                    break;
            }
        }
        return partitionClauseBuilder.toString();
    }

    /**
     * 处理动态配置range分区的情况
     *
     * @param rangePartitionConfig 分区配置信息
     * @return 拼接好的动态分区PARTITION BY[Clause]
     */
    public static String handleRangePartition(GreenPlumPartitionConfig<GreenPlumRangePartitionCondition> rangePartitionConfig, DPDialect dialect) {
        // Each entry becomes one comma-separated partition line. An empty list gives "".
        List<PostgresSeriesPartitionInfo<GreenPlumRangePartitionCondition>> partitionsInfo
                = rangePartitionConfig.getPartitionsInfo();

        List<String> partitionClauses = new ArrayList<>();

        for (PostgresSeriesPartitionInfo<GreenPlumRangePartitionCondition> partitionInfo : partitionsInfo) {
            List<String> conditionParts = new ArrayList<>();
            String partitionName = partitionInfo.getName();
            // This Boolean is unboxed by the if below, so it must be non-null for every partition.
            Boolean isDefaultPartition = partitionInfo.getIsDefaultPartition();

            if (isDefaultPartition) {
                // 默认分区，直接添加默认分区部分
                conditionParts.add(String.format("DEFAULT PARTITION %s", dialect.quote(partitionName)));
            } else {
                // 添加分区名
                if (StringUtils.isNotEmpty(partitionName)) {
                    conditionParts.add("PARTITION");
                    conditionParts.add(dialect.quote(partitionName));
                }

                List<GreenPlumRangePartitionCondition> conditions = partitionInfo.getConditions();
                // Only the first condition is used, and the list must not be empty.
                GreenPlumRangePartitionCondition condition = conditions.get(0);
                RangeConditionFormat conditionFormat = condition.getConditionFormat();

                // A condition format not listed below adds nothing. Such a line then holds only
                // the partition name, or nothing at all.
                switch (conditionFormat) {
                    case BETWEEN:
                        String fromValue = condition.getFromValue();
                        String toValue = condition.getToValue();
                        Boolean fromValueInclusive = condition.getFromValueInclusive();
                        Boolean toValueInclusive = condition.getToValueInclusive();
                        // For example, from 2020-01-01 inclusive to 2021-01-01 exclusive gives
                        // START ('2020-01-01') INCLUSIVE END ('2021-01-01') EXCLUSIVE.
                        conditionParts.add(String.format("START ('%s') %s END ('%s') %s",
                                escapeLiteral(fromValue)
                                , getInclusiveCondition(fromValueInclusive)
                                , escapeLiteral(toValue)
                                , getInclusiveCondition(toValueInclusive)
                        ));

                        Boolean enableInterval = condition.getEnableInterval();
                        // Must be non-null, because the if unboxes it. When true, interval 1 with
                        // unit MONTH appends EVERY (INTERVAL '1 MONTH') after the bounds.
                        if (enableInterval) {
                            // The Integer is unboxed to int when passed to getIntervalPart, so it
                            // must be set whenever the interval is on.
                            Integer interval = condition.getInterval();
                            IntervalUnit intervalUnit = condition.getIntervalUnit();
                            // EVERY (INTERVAL '1 day')
                            String intervalPart = getIntervalPart(interval, intervalUnit);
                            conditionParts.add(intervalPart);
                        }
                        break;
                    case LESS:
                        // END ('m') EXCLUSIVE
                        conditionParts.add(String.format("END ('%s') %s",
                                escapeLiteral(condition.getConditionValue()),
                                "EXCLUSIVE"
                        ));
                        break;
                    case LESS_EQUAL:
                        conditionParts.add(String.format("END ('%s') %s",
                                escapeLiteral(condition.getConditionValue()),
                                "INCLUSIVE"
                        ));
                        break;
                    case GREATER:
                        // A greater-than condition writes only a START bound. GREATER uses
                        // EXCLUSIVE and GREATER_EQUAL uses INCLUSIVE.
                        conditionParts.add(String.format("START ('%s') %s",
                                escapeLiteral(condition.getConditionValue()),
                                "EXCLUSIVE"
                        ));
                        break;
                    case GREATER_EQUAL:
                        conditionParts.add(String.format("START ('%s') %s",
                                escapeLiteral(condition.getConditionValue()),
                                "INCLUSIVE"
                        ));
                        break;

                }
            }

            // Parts are joined with spaces, for example: PARTITION "p1" END ('m') EXCLUSIVE.
            String partitionClause = String.join(" ", conditionParts);
            partitionClauses.add(partitionClause);
        }

        return String.join(",\n", partitionClauses);
    }

    /**
     * Doubles each single quote so the value fits inside a SQL string literal: O'Brien becomes
     * O''Brien. A null is returned as null, which String.format then prints as the text null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The parameter is unboxed, so a null flag throws NullPointerException rather than picking a
     * default.
     */
    private static String getInclusiveCondition(Boolean inclusive) {
        if (inclusive) {
            return "INCLUSIVE";
        }
        return "EXCLUSIVE";
    }

    /**
     * 处理动态配置LIST分区的情况
     *
     * @param listPartitionConfig 分区配置信息
     * @return 拼接好的动态分区PARTITION BY[Clause]
     */
    public static String handleListPartition(GreenPlumPartitionConfig<PostgresSeriesListPartitionCondition> listPartitionConfig, DPDialect dialect) {
        List<PostgresSeriesPartitionInfo<PostgresSeriesListPartitionCondition>> partitionsInfo
                = listPartitionConfig.getPartitionsInfo();

        List<String> partitionClauses = new ArrayList<>();

        // Follows the same per-partition rules as handleRangePartition: a default partition gives
        // only its name, and a missing name drops the PARTITION keyword.
        for (PostgresSeriesPartitionInfo<PostgresSeriesListPartitionCondition> partitionInfo : partitionsInfo) {
            List<String> conditionParts = new ArrayList<>();
            String partitionName = partitionInfo.getName();
            Boolean isDefaultPartition = partitionInfo.getIsDefaultPartition();

            if (isDefaultPartition) {
                // 默认分区，直接添加默认分区部分
                conditionParts.add(String.format("DEFAULT PARTITION %s", dialect.quote(partitionName)));
            } else {
                // 添加分区名
                if (StringUtils.isNotEmpty(partitionName)) {
                    conditionParts.add("PARTITION");
                    conditionParts.add(dialect.quote(partitionName));
                }

                List<PostgresSeriesListPartitionCondition> conditions = partitionInfo.getConditions();
                // Only the first condition's value list is used, and the condition list must not
                // be empty.
                PostgresSeriesListPartitionCondition condition = conditions.get(0);

                List<String> values = condition.getValues();
                // Each value is formatted by the Postgres helper with the CUSTOM format, and the
                // results are joined with ", " inside VALUES(...).
                String valuesStr = values.stream()
                        .map(value -> PostgreSqlSeriesAdvancedCreateTableUtils.getConditionValueByConditionFormat(
                                PartitionValueFormat.CUSTOM
                                , value)
                        )
                        .collect(Collectors.joining(", "));

                conditionParts.add(String.format("VALUES(%s)", valuesStr));
            }

            String partitionClause = String.join(" ", conditionParts);
            partitionClauses.add(partitionClause);
        }

        return String.join(",\n", partitionClauses);
    }

    // 根据 interval 值和时间单位构造 Interval 子句
    public static String getIntervalPart(int interval, IntervalUnit intervalUnit) {
        switch (intervalUnit) {
            case DAY:
            case MONTH:
            case YEAR:
                return String.format(GpConstants.PARTITION_RANGE_EVERY_INTERVAL_PART, interval, intervalUnit.name());
            case NONE:
                // With unit NONE, the count becomes a quoted bare step: 10 gives EVERY ('10').
                return String.format(GpConstants.PARTITION_RANGE_EVERY_PART, interval);
            default:
                // Any other unit is rejected. A null unit already throws NullPointerException at
                // the switch.
                throw new IllegalArgumentException("GreenPlum: Unsupported interval unit: " + intervalUnit);
        }
    }

}
