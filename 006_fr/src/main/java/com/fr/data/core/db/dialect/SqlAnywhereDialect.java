package com.fr.data.core.db.dialect;

/**
 * SQL Anywhere
 */
public class SqlAnywhereDialect extends SybaseDialect {
}
