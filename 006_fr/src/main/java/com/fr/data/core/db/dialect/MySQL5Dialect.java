package com.fr.data.core.db.dialect;

/**
 * MySQL 5.x
 */
public class MySQL5Dialect extends MySQLDialect {
}
