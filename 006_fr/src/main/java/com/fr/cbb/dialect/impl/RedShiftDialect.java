package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.identity.DriverKeyWord;

/**
 * RedShift
 */
@DriverKeyWord("redshift")
public class RedShiftDialect extends PostgreSQLDialect {
}
