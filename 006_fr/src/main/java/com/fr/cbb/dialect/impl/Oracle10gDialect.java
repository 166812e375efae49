package com.fr.cbb.dialect.impl;

/**
 * Oracle10g
 */
public class Oracle10gDialect extends OracleDialect {
}
