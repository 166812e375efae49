/*
 * Partition term rendered as the Iceberg bucket transform in Spark SQL text.
 */
package com.lorbenex.polars.lake.dml.partition;

public class BucketPartitionField implements PartitionField{

    private final int bucketNum;
    private final String colName;

    public BucketPartitionField(int bucketNum, String colName) {
        this.bucketNum = bucketNum;
        this.colName = colName;
    }

    @Override
    public String toString() {
        // Example: 16 and column id give bucket(16,`id`).
        return String.format("bucket(%s,%s)", bucketNum, quoteIdentifier(colName));
    }

    private static String quoteIdentifier(String name) {
        // A backtick inside the name is doubled, so a`b becomes `a``b`.
        return "`" + name.replace("`", "``") + "`";
    }
}
