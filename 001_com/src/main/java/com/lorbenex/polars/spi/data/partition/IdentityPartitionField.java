/*
 * Partition field naming one column with no transform around it: toString renders just the quoted
 * name, and type() reports IDENTITY_PARTITION.
 */
package com.lorbenex.polars.spi.data.partition;

public class IdentityPartitionField implements PartitionField {

    private final String colName;

    public IdentityPartitionField(String colName) {
        this.colName = colName;
    }

    public String getColName() {
        return colName;
    }

    @Override
    public PartitionType type() {
        return PartitionType.IDENTITY_PARTITION;
    }

    @Override
    public String toString() {
        // Column a`b becomes `a``b`.
        return PartitionField.quoteIdentifier(colName);
    }
}
