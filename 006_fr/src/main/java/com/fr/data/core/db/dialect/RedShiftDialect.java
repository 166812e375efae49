package com.fr.data.core.db.dialect;

/**
 * Amazon Redshift
 */
public class RedShiftDialect extends PostgreSQLDialect {
}
