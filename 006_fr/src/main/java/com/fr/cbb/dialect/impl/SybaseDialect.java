/*
 * Sybase dialect that keeps the AbstractSchemaDialect defaults with standard column types and
 * lists two version-insensitive names. Sybase12Dot5Dialect and SybaseIQDialect extend it without
 * overriding any method.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * Sybase
 */
@DriverKeyWord("sybase")
@VersionInsensitive({DatabaseNameConstants.SYBASE, DatabaseNameConstants.SYBASE_ADAPTIVE})
public class SybaseDialect extends AbstractSchemaDialect {

    public SybaseDialect() {
        super(new DefaultColumnDialect());
    }
}
