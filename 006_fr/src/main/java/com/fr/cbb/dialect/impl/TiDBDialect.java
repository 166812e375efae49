package com.fr.cbb.dialect.impl;

/**
 * TiDB
 */
public class TiDBDialect extends MySQLDialect {
}
