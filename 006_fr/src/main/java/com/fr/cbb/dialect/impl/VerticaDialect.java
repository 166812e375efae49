/*
 * Vertica dialect that keeps every AbstractSchemaDialect default. It supplies only
 * DefaultColumnDialect, so column types use standard JDBC type names.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * Vertica
 */
@DriverKeyWord("vertica")
@VersionInsensitive(DatabaseNameConstants.VERTICA)
public class VerticaDialect extends AbstractSchemaDialect {

    public VerticaDialect() {
        super(new DefaultColumnDialect());
    }
}
