package com.fr.data.core.db.dialect;

/**
 * DB2 V8
 */
public class DB2V8Dialect extends DB2Dialect {
}
