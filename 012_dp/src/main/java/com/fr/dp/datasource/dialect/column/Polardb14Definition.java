/*
 * Polardb 14 column definitions, inheriting everything from Postgres14Definition unchanged.
 */
package com.fr.dp.datasource.dialect.column;

public class Polardb14Definition extends Postgres14Definition {
}
