/*
 * Month partition transform on one column; type() reports MONTH_PARTITION and toString renders its
 * partition text.
 */
package com.lorbenex.polars.spi.data.partition;

public class MonthPartitionField implements PartitionField {

    private final String colName;

    public MonthPartitionField(String colName) {
        this.colName = colName;
    }

    public String getColName() {
        return colName;
    }

    @Override
    public PartitionType type() {
        return PartitionType.MONTH_PARTITION;
    }

    @Override
    public String toString() {
        // Column ab gives months(`ab`); a backtick inside the name is doubled.
        return String.format("months(%s)", PartitionField.quoteIdentifier(colName));
    }
}
