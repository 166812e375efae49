package com.fr.data.core.db.dialect;

/**
 * Oracle 8i
 */
public class Oracle8iDialect extends OracleDialect {
}
