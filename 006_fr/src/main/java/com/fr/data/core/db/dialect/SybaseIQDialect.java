package com.fr.data.core.db.dialect;

/**
 * Sybase IQ
 */
public class SybaseIQDialect extends SybaseDialect {
}
