package com.fr.data.core.db.dialect;

/**
 * Trino
 */
public class TrinoDialect extends PrestoDialect {
}
