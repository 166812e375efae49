/*
 * Matches Dremio by the driver keyword "dremio" or by product name, and keeps every default of the
 * base class.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * Dremio
 */
@DriverKeyWord("dremio")
@VersionInsensitive(DatabaseNameConstants.DREMIO)
public class DremioDialect extends AbstractSchemaDialect {

    /**
     * Uses the default column dialect for type names.
     */
    public DremioDialect() {
        super(new DefaultColumnDialect());
    }
}
