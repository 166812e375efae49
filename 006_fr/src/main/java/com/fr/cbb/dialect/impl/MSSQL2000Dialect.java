package com.fr.cbb.dialect.impl;

/**
 * MSSQL2000
 */
public class MSSQL2000Dialect extends MSSQLDialect {
}
