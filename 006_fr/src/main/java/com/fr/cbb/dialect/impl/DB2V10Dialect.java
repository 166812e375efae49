package com.fr.cbb.dialect.impl;

/**
 * DB2V10
 */
public class DB2V10Dialect extends DB2Dialect {
}
