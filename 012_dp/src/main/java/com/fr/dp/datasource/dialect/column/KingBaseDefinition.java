package com.fr.dp.datasource.dialect.column;

/**
 * KingBase定义
 *
 */
public class KingBaseDefinition extends AbstractPostgresDefinition {
}
