package com.fr.cbb.dialect.impl;

/**
 * DB2V9
 */
public class DB2V9Dialect extends DB2Dialect {
}
