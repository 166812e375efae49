package com.fr.data.core.db.dialect;

/**
 * DB2 V7
 */
public class DB2V7Dialect extends DB2Dialect {
}
