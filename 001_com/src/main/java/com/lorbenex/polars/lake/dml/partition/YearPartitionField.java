/*
 * Partition term that renders a column as the Iceberg years transform in Spark SQL text.
 */
package com.lorbenex.polars.lake.dml.partition;

public class YearPartitionField implements PartitionField{

    private final String colName;

    public YearPartitionField(String colName) {
        this.colName = colName;
    }

    @Override
    public String toString() {
        // Example: column ts gives years(`ts`).
        return String.format("years(%s)", quoteIdentifier(colName));
    }

    private static String quoteIdentifier(String name) {
        return "`" + name.replace("`", "``") + "`";
    }
}
