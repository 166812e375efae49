/*
 * Matches Cubrid by the driver keyword "cubrid" or by product name, and keeps every default of the
 * base class.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * Cubrid
 */
@DriverKeyWord("cubrid")
@VersionInsensitive(DatabaseNameConstants.CUBRID)
public class CubridDialect extends AbstractSchemaDialect {

    /**
     * Uses the default column dialect for type names.
     */
    public CubridDialect() {
        super(new DefaultColumnDialect());
    }
}
