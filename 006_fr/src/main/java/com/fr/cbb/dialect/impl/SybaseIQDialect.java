package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.identity.VersionInsensitive;

/**
 * SybaseIQ
 */
@VersionInsensitive(DatabaseNameConstants.SYBASE_IQ)
public class SybaseIQDialect extends SybaseDialect {
}
