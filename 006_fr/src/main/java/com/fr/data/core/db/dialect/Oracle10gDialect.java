package com.fr.data.core.db.dialect;

/**
 * Oracle 10g 及以上
 */
public class Oracle10gDialect extends OracleDialect {
}
