package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;

/**
 * GBase8s
 */
@DriverKeyWord("gbasedbt")
@VersionInsensitive(DatabaseNameConstants.GBASE_8S)
public class GBase8sDialect extends InformixDialect {
}
