package com.fr.data.core.db.dialect;

/**
 * DB2 V9
 */
public class DB2V9Dialect extends DB2Dialect {
}
