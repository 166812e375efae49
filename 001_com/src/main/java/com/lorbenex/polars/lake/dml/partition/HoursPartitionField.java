/*
 * Partition term that renders a column as the Iceberg hours transform in Spark SQL text.
 */
package com.lorbenex.polars.lake.dml.partition;

public class HoursPartitionField implements PartitionField{

    private final String colName;

    public HoursPartitionField(String colName) {
        this.colName = colName;
    }

    @Override
    public String toString() {
        // Example: column ts gives hours(`ts`).
        return String.format("hours(%s)", quoteIdentifier(colName));
    }

    private static String quoteIdentifier(String name) {
        return "`" + name.replace("`", "``") + "`";
    }
}
