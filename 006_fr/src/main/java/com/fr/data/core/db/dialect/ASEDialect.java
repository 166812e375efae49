package com.fr.data.core.db.dialect;

/**
 * Sybase ASE
 */
public class ASEDialect extends SybaseDialect {
}
