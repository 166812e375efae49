/*
 * Bucket partition transform on one column, holding the bucket count and column name; toString
 * renders its partition text and type() reports BUCKET_PARTITION.
 */
package com.lorbenex.polars.spi.data.partition;

public class BucketPartitionField implements PartitionField {

    private final int bucketNum;
    private final String colName;

    public BucketPartitionField(int bucketNum, String colName) {
        this.bucketNum = bucketNum;
        this.colName = colName;
    }

    public int getBucketNum() {
        return bucketNum;
    }

    public String getColName() {
        return colName;
    }

    @Override
    public PartitionType type() {
        return PartitionType.BUCKET_PARTITION;
    }

    @Override
    public String toString() {
        // For 16 buckets on column id this gives bucket(16,`id`); a backtick inside the name is
        // doubled.
        return String.format("bucket(%s,%s)", bucketNum, PartitionField.quoteIdentifier(colName));
    }
}
