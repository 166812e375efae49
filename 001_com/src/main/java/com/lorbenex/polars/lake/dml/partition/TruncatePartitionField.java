/*
 * Partition term rendered as the Iceberg truncate transform with a width in Spark SQL text.
 */
package com.lorbenex.polars.lake.dml.partition;

public class TruncatePartitionField implements PartitionField{

    private final int truncLen;
    private final String colName;

    public TruncatePartitionField(int truncLen, String colName) {
        this.truncLen = truncLen;
        this.colName = colName;
    }

    @Override
    public String toString() {
        // Example: width 10 and column name give truncate(10,`name`).
        return String.format("truncate(%s,%s)", truncLen, quoteIdentifier(colName));
    }

    private static String quoteIdentifier(String name) {
        return "`" + name.replace("`", "``") + "`";
    }
}
