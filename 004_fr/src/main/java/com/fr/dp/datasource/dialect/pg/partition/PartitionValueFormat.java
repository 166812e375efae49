/*
 * Two-way choice of how partition values are given: custom or built-in.
 */
package com.fr.dp.datasource.dialect.pg.partition;

public  enum PartitionValueFormat{
    CUSTOM,
    BUILTIN;
}
