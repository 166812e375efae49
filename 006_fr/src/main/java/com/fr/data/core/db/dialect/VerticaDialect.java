package com.fr.data.core.db.dialect;

/**
 * Vertica
 */
public class VerticaDialect extends PostgreSQLDialect {
}
