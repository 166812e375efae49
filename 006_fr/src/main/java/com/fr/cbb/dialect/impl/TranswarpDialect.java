package com.fr.cbb.dialect.impl;

/**
 * Transwarp
 */
public class TranswarpDialect extends HiveDialect {
}
