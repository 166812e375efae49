package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.identity.DriverKeyWord;

/**
 * Greenplum
 */
@DriverKeyWord("pivotal")
public class GreenplumDialect extends PostgreSQLDialect {
}
