package com.fr.data.core.db.dialect;

/**
 * GBase 8t，Informix兼容
 */
public class GBase8tDialect extends InformixDialect {
}
