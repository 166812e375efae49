package com.fr.data.core.db.dialect;

/**
 * GaussDB 200 / DWS
 */
public class GaussDB200Dialect extends PostgreSQLDialect {
}
