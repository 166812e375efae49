package com.fr.data.core.db.dialect;

/**
 * 星环 Inceptor
 */
public class TranswarpDialect extends HiveDialect {
}
