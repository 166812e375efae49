/*
 * Tells whether a partition key is a column or an expression.
 */
package com.fr.dp.datasource.dialect.pg.partition.dto;

public enum PartitionKeyType {
    COLUMN,
    EXPRESSION
}
