package com.fr.data.core.db.dialect;

/**
 * DB2 10 及以上
 */
public class DB2V10Dialect extends DB2V9Dialect {
}
