package com.lorbenex.polars.spi.data.partition;

/**
 * A partition transform of a lake table; toString gives its PARTITIONED BY text.
 */
public interface PartitionField {

    PartitionType type();

    enum PartitionType {
        IDENTITY_PARTITION,
        BUCKET_PARTITION,
        TRUNCATE_PARTITION,
        YEAR_PARTITION,
        MONTH_PARTITION,
        DAY_PARTITION,
        HOURS_PARTITION
    }

    static String quoteIdentifier(String name) {
        return "`" + name.replace("`", "``") + "`";
    }
}
