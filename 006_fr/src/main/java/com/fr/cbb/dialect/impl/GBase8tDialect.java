package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.identity.VersionInsensitive;

/**
 * GBase8t
 */
@VersionInsensitive(DatabaseNameConstants.GBASE_8T)
public class GBase8tDialect extends InformixDialect {
}
