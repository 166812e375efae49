/*
 * Polardb 14 column dialect, inheriting everything from PostgreSqlColumn14Dialect unchanged.
 */
package com.fr.dp.datasource.dialect.column;

public class PolardbSqlColum14Dialect extends PostgreSqlColumn14Dialect {
}
