package com.fr.data.core.db.dialect;

/**
 * DB2 V6
 */
public class DB2V6Dialect extends DB2Dialect {
}
