package com.fr.cbb.dialect.impl;

/**
 * MySQL5
 */
public class MySQL5Dialect extends MySQLDialect {
}
