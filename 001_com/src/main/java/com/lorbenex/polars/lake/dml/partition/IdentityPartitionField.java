/*
 * Partition term on a column's raw value, rendered as the quoted column name alone.
 */
package com.lorbenex.polars.lake.dml.partition;

public class IdentityPartitionField implements PartitionField{

    private final String colName;

    public IdentityPartitionField(String colName) {
        this.colName = colName;
    }

    @Override
    public String toString() {
        return quoteIdentifier(colName);
    }

    private static String quoteIdentifier(String name) {
        // Backticks inside the name are doubled, so a`b becomes `a``b`.
        return "`" + name.replace("`", "``") + "`";
    }
}
