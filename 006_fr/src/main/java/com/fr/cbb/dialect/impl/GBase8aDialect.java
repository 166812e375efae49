package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;

/**
 * GBase8a
 */
@DriverKeyWord("gbase.jdbc")
@VersionInsensitive(DatabaseNameConstants.GBASE_8A)
public class GBase8aDialect extends MySQLDialect {
}
