package com.fr.data.core.db.dialect;

/**
 * MariaDB
 */
public class MariaDialect extends MySQLDialect {
}
