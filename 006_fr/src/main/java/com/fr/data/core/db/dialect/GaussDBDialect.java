package com.fr.data.core.db.dialect;

/**
 * GaussDB
 */
public class GaussDBDialect extends PostgreSQLDialect {
}
