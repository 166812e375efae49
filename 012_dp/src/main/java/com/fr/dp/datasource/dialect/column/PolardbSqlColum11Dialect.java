/*
 * Polardb 11 column dialect, inheriting everything from PostgreSqlColumnDialect unchanged.
 */
package com.fr.dp.datasource.dialect.column;

public class PolardbSqlColum11Dialect extends PostgreSqlColumnDialect {
}
