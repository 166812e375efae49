package com.fr.data.core.db.dialect;

/**
 * GBase 8s，Informix兼容
 */
public class GBase8sDialect extends InformixDialect {
}
