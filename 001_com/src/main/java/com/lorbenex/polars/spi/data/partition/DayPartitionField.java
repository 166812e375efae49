/*
 * Day partition transform on one column; type() reports DAY_PARTITION and toString renders its
 * partition text.
 */
package com.lorbenex.polars.spi.data.partition;

public class DayPartitionField implements PartitionField {

    private final String colName;

    public DayPartitionField(String colName) {
        this.colName = colName;
    }

    public String getColName() {
        return colName;
    }

    @Override
    public PartitionType type() {
        return PartitionType.DAY_PARTITION;
    }

    @Override
    public String toString() {
        // Column ab gives days(`ab`); a backtick inside the name is doubled.
        return String.format("days(%s)", PartitionField.quoteIdentifier(colName));
    }
}
