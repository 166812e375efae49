/*
 * Matches H2 by the driver keyword "h2" or by product name, and keeps every default of the base
 * class.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * H2
 */
@DriverKeyWord("h2")
@VersionInsensitive(DatabaseNameConstants.H2)
public class H2Dialect extends AbstractSchemaDialect {

    /**
     * Uses the default column dialect for type names.
     */
    public H2Dialect() {
        super(new DefaultColumnDialect());
    }
}
