package com.fr.data.core.db.dialect;

/**
 * Greenplum
 */
public class GreenplumDialect extends PostgreSQLDialect {
}
