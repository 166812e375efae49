/*
 * Matches Ingres by the driver keyword "ingres" or by product name, and keeps every default of the
 * base class.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * Ingres
 */
@DriverKeyWord("ingres")
@VersionInsensitive(DatabaseNameConstants.INGRES)
public class IngresDialect extends AbstractSchemaDialect {

    /**
     * Uses the default column dialect for type names.
     */
    public IngresDialect() {
        super(new DefaultColumnDialect());
    }
}
