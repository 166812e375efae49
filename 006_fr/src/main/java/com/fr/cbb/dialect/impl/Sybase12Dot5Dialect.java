package com.fr.cbb.dialect.impl;

/**
 * Sybase12Dot5
 */
public class Sybase12Dot5Dialect extends SybaseDialect {
}
