package com.fr.data.core.db.dialect;

/**
 * Kyligence
 */
public class KyligenceDialect extends KylinDialect {
}
