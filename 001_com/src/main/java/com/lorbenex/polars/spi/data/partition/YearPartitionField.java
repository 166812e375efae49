/*
 * Year partition transform on one column; type() reports YEAR_PARTITION and toString renders its
 * partition text.
 */
package com.lorbenex.polars.spi.data.partition;

public class YearPartitionField implements PartitionField {

    private final String colName;

    public YearPartitionField(String colName) {
        this.colName = colName;
    }

    public String getColName() {
        return colName;
    }

    @Override
    public PartitionType type() {
        return PartitionType.YEAR_PARTITION;
    }

    @Override
    public String toString() {
        // Column ab gives years(`ab`); a backtick inside the name is doubled.
        return String.format("years(%s)", PartitionField.quoteIdentifier(colName));
    }
}
