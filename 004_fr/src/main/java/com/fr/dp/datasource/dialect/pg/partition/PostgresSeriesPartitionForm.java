/*
 * Names the three partition forms; deserializers match these constants exactly through valueOf.
 */
package com.fr.dp.datasource.dialect.pg.partition;

public enum PostgresSeriesPartitionForm {
    RANGE,
    LIST,
    HASH;
}
