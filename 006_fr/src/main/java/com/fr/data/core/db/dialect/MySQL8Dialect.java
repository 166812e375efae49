package com.fr.data.core.db.dialect;

/**
 * MySQL 8.x
 */
public class MySQL8Dialect extends MySQLDialect {
}
