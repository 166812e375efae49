package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;

/**
 * Maria
 */
@DriverKeyWord("mariadb")
@VersionInsensitive(DatabaseNameConstants.MARIA)
public class MariaDialect extends MySQLDialect {
}
