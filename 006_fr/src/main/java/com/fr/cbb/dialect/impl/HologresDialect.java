package com.fr.cbb.dialect.impl;

/**
 * Hologres
 */
public class HologresDialect extends PostgreSQLDialect {
}
