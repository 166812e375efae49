/*
 * Partition term that renders a column as the Iceberg days transform in Spark SQL text.
 */
package com.lorbenex.polars.lake.dml.partition;

public class DayPartitionField implements PartitionField{

    private final String colName;

    public DayPartitionField(String colName) {
        this.colName = colName;
    }

    @Override
    public String toString() {
        // Example: column ts gives days(`ts`).
        return String.format("days(%s)", quoteIdentifier(colName));
    }

    private static String quoteIdentifier(String name) {
        return "`" + name.replace("`", "``") + "`";
    }
}
