package com.fr.data.core.db.dialect;

/**
 * 人大金仓 KingbaseES
 */
public class KingbaseDialect extends PostgreSQLDialect {
}
