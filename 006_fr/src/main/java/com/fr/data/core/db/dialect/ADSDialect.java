package com.fr.data.core.db.dialect;

/**
 * AnalyticDB for MySQL
 */
public class ADSDialect extends MySQLDialect {
}
