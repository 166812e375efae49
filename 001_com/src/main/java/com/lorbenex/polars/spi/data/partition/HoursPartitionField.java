/*
 * Hours partition transform on one column; type() reports HOURS_PARTITION and toString renders its
 * partition text.
 */
package com.lorbenex.polars.spi.data.partition;

public class HoursPartitionField implements PartitionField {

    private final String colName;

    public HoursPartitionField(String colName) {
        this.colName = colName;
    }

    public String getColName() {
        return colName;
    }

    @Override
    public PartitionType type() {
        return PartitionType.HOURS_PARTITION;
    }

    @Override
    public String toString() {
        // Column ab gives hours(`ab`); a backtick inside the name is doubled.
        return String.format("hours(%s)", PartitionField.quoteIdentifier(colName));
    }
}
