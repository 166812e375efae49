package com.fr.data.core.db.dialect;

/**
 * Hologres
 */
public class HologresDialect extends PostgreSQLDialect {
}
