package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.identity.VersionInsensitive;

/**
 * ASE
 */
@VersionInsensitive(DatabaseNameConstants.ASE)
public class ASEDialect extends SybaseDialect {
}
