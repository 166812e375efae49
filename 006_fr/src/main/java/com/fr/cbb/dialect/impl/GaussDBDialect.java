package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.identity.DriverKeyWord;

/**
 * GaussDB
 */
@DriverKeyWord("gauss")
public class GaussDBDialect extends PostgreSQLDialect {
}
