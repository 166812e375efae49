package com.fr.cbb.dialect.impl;

/**
 * DB2V8
 */
public class DB2V8Dialect extends DB2Dialect {
}
