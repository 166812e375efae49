/*
 * A mutable bean that holds one range-partition condition. Its fields match the GaussDB condition
 * class one for one: column, bounds with inclusive flags, interval settings, condition string,
 * condition format and value format. Every accessor is a plain get or set with no checks, copying
 * or defaults, so each field starts as null. Keeping the bounds, flags and interval mutually
 * consistent is left to whoever fills or reads the bean.
 */
package com.fr.dp.datasource.dialect.pg.partition.info.condition.ymatrix;

import com.fr.dp.datasource.dialect.pg.partition.PartitionValueFormat;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.IPartitionCondition;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.IntervalUnit;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.RangeConditionFormat;

public class YMatrixRangePartitionCondition implements IPartitionCondition {
    private RangeConditionFormat conditionFormat;
    private String columnName;
    private String fromValue;
    /**
     * Boolean is boxed, so a flag that was never set reads back as null, and unboxing it throws
     * NullPointerException.
     */
    private Boolean fromValueInclusive;
    private String toValue;
    private Boolean toValueInclusive;
    /**
     * The flag and the interval fields are independent; nothing here clears interval or
     * intervalUnit when it is set to false.
     */
    private Boolean enableInterval;
    private Integer interval;
    private IntervalUnit intervalUnit;
    private String conditionValue;
    /**
     * Same PartitionValueFormat enum used by getConditionValueByConditionFormat, where BUILTIN
     * passes a value through and CUSTOM quotes it.
     */
    private PartitionValueFormat valueFormat;

    public RangeConditionFormat getConditionFormat() {
        return conditionFormat;
    }

    public void setConditionFormat(RangeConditionFormat conditionFormat) {
        this.conditionFormat = conditionFormat;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getFromValue() {
        return fromValue;
    }

    public void setFromValue(String fromValue) {
        this.fromValue = fromValue;
    }

    public Boolean getFromValueInclusive() {
        return fromValueInclusive;
    }

    public void setFromValueInclusive(Boolean fromValueInclusive) {
        this.fromValueInclusive = fromValueInclusive;
    }

    public String getToValue() {
        return toValue;
    }

    public void setToValue(String toValue) {
        this.toValue = toValue;
    }

    public Boolean getToValueInclusive() {
        return toValueInclusive;
    }

    public void setToValueInclusive(Boolean toValueInclusive) {
        this.toValueInclusive = toValueInclusive;
    }

    public Boolean getEnableInterval() {
        return enableInterval;
    }

    public void setEnableInterval(Boolean enableInterval) {
        this.enableInterval = enableInterval;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public IntervalUnit getIntervalUnit() {
        return intervalUnit;
    }

    public void setIntervalUnit(IntervalUnit intervalUnit) {
        this.intervalUnit = intervalUnit;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    public PartitionValueFormat getValueFormat() {
        return valueFormat;
    }

    public void setValueFormat(PartitionValueFormat valueFormat) {
        this.valueFormat = valueFormat;
    }
}
