package com.fr.cbb.dialect.impl;

/**
 * MSSQL2005
 */
public class MSSQL2005Dialect extends MSSQLDialect {
}
