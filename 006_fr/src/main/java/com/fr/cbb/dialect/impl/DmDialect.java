package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;

/**
 * Dm
 */
@DriverKeyWord("dm.jdbc")
@VersionInsensitive(DatabaseNameConstants.DM)
public class DmDialect extends OracleDialect {
}
