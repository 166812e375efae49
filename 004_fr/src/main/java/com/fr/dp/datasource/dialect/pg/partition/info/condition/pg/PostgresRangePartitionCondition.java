/*
 * Holds one column's lower and upper range bounds, each with its own PartitionValueFormat.
 * handleRangePartition renders one of these per partition column, passing each bound through
 * getConditionValueByConditionFormat with its own format.
 */
package com.fr.dp.datasource.dialect.pg.partition.info.condition.pg;

import com.fr.dp.datasource.dialect.pg.partition.PartitionValueFormat;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.IPartitionCondition;

public class PostgresRangePartitionCondition implements IPartitionCondition {
    private String columnName;
    /**
     * A separate format per bound lets one side be written raw and the other quoted; for example,
     * from BUILTIN 100 and to CUSTOM a'b render as 100 and 'a''b'.
     */
    private PartitionValueFormat fromValueFormat;
    private String fromValue;
    private PartitionValueFormat toValueFormat;
    private String toValue;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public PartitionValueFormat getFromValueFormat() {
        return fromValueFormat;
    }

    public void setFromValueFormat(PartitionValueFormat fromValueFormat) {
        this.fromValueFormat = fromValueFormat;
    }

    public String getFromValue() {
        return fromValue;
    }

    public void setFromValue(String fromValue) {
        this.fromValue = fromValue;
    }

    public PartitionValueFormat getToValueFormat() {
        return toValueFormat;
    }

    public void setToValueFormat(PartitionValueFormat toValueFormat) {
        this.toValueFormat = toValueFormat;
    }

    public String getToValue() {
        return toValue;
    }

    public void setToValue(String toValue) {
        this.toValue = toValue;
    }
}
