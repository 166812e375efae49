package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;

/**
 * GaussDB200
 */
@DriverKeyWord("gauss200")
@VersionInsensitive({DatabaseNameConstants.GAUSS_DB_200_LIBR_A, DatabaseNameConstants.GAUSS_DB_200_DWS})
public class GaussDB200Dialect extends PostgreSQLDialect {
}
