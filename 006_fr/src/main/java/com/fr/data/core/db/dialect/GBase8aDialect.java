package com.fr.data.core.db.dialect;

/**
 * GBase 8a，MySQL兼容
 */
public class GBase8aDialect extends MySQLDialect {
}
