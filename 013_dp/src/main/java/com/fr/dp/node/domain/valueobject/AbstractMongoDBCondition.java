/*
 * Helpers for MongoDB filter conditions. They turn a condition value into query text for the field
 * type and operator, and supply constant always-true and always-false expressions. Date values are
 * converted to UTC instants using the offset of the named Mongo connection.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.condition.type.ConditionCompareType;
import com.fr.dp.condition.type.ConditionValueType;
import com.fr.dp.datasource.connection.mongo.MongoConnectionConf;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.file.ConnectionConfig;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.stream.Collectors;

/**
 * 抽象的mongodb数据过滤
 */
abstract public class AbstractMongoDBCondition implements MongoDBCondition {

    /**
     * For BELONGS or NOT_BELONGS with string fields, each comma-separated item has backslashes
     * escaped first and then quotes, and is wrapped in quotes, so an item b"c becomes "b\"c".
     * Numeric fields just get brackets, so 1,2 becomes [1,2]. Other field types fall through to
     * the later branches.
     */
    protected String getValueString(ConditionValueType fieldType, ConditionCompareType operator, String value, String connName) {

        if (operator == ConditionCompareType.BELONGS || operator == ConditionCompareType.NOT_BELONGS) {
            if (fieldType == ConditionValueType.STRING) {
                return "[" + StringUtils.splitByComma(String.valueOf(value)).stream().map(f -> "\"" + f.replace("\\", "\\\\").replace("\"", "\\\"") + "\"").collect(Collectors.joining(",")) + "]";
            } else if (fieldType == ConditionValueType.DOUBLE || fieldType == ConditionValueType.INT || fieldType == ConditionValueType.NUMBER) {
                return "[" + value + "]";
            }
        }

        if (fieldType == ConditionValueType.DATE) {
            // The timezone is looked up before the placeholder test, so the connection is
            // consulted even when the value is returned unchanged.
            String timezone = getTimezone(connName);
            // Values containing "${" are unresolved parameters and are returned untouched.
            if (value.contains("${")) {
                return value;
            }
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(TimeUtil.getDateFormat(value));
            TemporalAccessor parsed = dateTimeFormatter.parseBest(value, LocalDateTime::from, LocalDate::from);
            // A date-only value means midnight; a value at midnight with offset +08:00 becomes
            // 16:00 of the previous day in the UTC ISODate.
            LocalDateTime localDateTime = parsed instanceof LocalDate ? ((LocalDate) parsed).atStartOfDay() : (LocalDateTime) parsed;
            String date = localDateTime.atZone(ZoneId.of(timezone)).toInstant().toString();
            return String.format("ISODate(\"%s\")", date);
        }

        return String.valueOf(value);
    }

    /**
     * 获取当前mongo时区偏移量
     */
    private String getTimezone(String connName) {
        // An empty name, or an unknown connection, falls back to +08:00; a found connection gives
        // its own offset only when time zone adjustment is on, otherwise +00:00.
        if (StringUtils.isNotEmpty(connName)) {
            MongoConnectionConf connection = (MongoConnectionConf) ConnectionConfig.getInstance().getConnection(connName);
            if (connection != null) {
                return connection.isAdjustTimeZone() ? connection.getTimeZone() : "+00:00";
            }
        }
        return "+08:00";
    }

    /**
     * Compares 1 with 1 via $expr, so it matches every document.
     */
    protected String trueCondition() {
        return "{$expr: { $eq: [1, 1]}}";
    }

    /**
     * Tests 1 against 1 for inequality, so it matches no document.
     */
    protected String falseCondition() {
        return "{$expr: { $ne: [1, 1]}}";
    }
}
