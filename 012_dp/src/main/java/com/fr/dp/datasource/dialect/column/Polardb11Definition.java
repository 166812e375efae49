/*
 * Polardb 11 column definitions, inheriting everything from PostgresDefinition unchanged.
 */
package com.fr.dp.datasource.dialect.column;

public class Polardb11Definition extends PostgresDefinition {
}
