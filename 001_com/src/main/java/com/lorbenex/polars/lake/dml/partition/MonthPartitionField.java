/*
 * Partition term that renders a column as the Iceberg months transform in Spark SQL text.
 */
package com.lorbenex.polars.lake.dml.partition;

public class MonthPartitionField implements PartitionField{

    private final String colName;

    public MonthPartitionField(String colName) {
        this.colName = colName;
    }

    @Override
    public String toString() {
        // Example: column ts gives months(`ts`).
        return String.format("months(%s)", quoteIdentifier(colName));
    }

    private static String quoteIdentifier(String name) {
        return "`" + name.replace("`", "``") + "`";
    }
}
