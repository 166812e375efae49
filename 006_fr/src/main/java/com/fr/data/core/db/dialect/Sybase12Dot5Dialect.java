package com.fr.data.core.db.dialect;

/**
 * Sybase 12.5
 */
public class Sybase12Dot5Dialect extends SybaseDialect {
}
