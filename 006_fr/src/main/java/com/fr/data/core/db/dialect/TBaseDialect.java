package com.fr.data.core.db.dialect;

/**
 * TBase
 */
public class TBaseDialect extends PostgreSQLDialect {
}
