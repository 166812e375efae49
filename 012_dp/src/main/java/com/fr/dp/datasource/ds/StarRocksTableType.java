package com.fr.dp.datasource.ds;

/**
 * Table models of the StarRocks/Doris family.
 */
public enum StarRocksTableType implements TableType {
    DUPLICATE,
    AGGREGATE,
    UNIQUE,
    PRIMARY
}
