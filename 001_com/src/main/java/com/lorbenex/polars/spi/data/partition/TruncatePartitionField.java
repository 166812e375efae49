/*
 * Truncate partition transform carrying a width and a column name; type() reports
 * TRUNCATE_PARTITION and toString renders its partition text.
 */
package com.lorbenex.polars.spi.data.partition;

public class TruncatePartitionField implements PartitionField {

    private final int truncLen;
    private final String colName;

    public TruncatePartitionField(int truncLen, String colName) {
        this.truncLen = truncLen;
        this.colName = colName;
    }

    public int getTruncLen() {
        return truncLen;
    }

    public String getColName() {
        return colName;
    }

    @Override
    public PartitionType type() {
        return PartitionType.TRUNCATE_PARTITION;
    }

    @Override
    public String toString() {
        // Width 10 on column name gives truncate(10,`name`); the width is written first, as a
        // plain number.
        return String.format("truncate(%s,%s)", truncLen, PartitionField.quoteIdentifier(colName));
    }
}
