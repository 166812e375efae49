/*
 * Declares the dialect tied to the driver keyword "oscar" and the OSCAR name constant. It supplies
 * DefaultColumnDialect and overrides nothing, so every other behaviour comes from
 * AbstractSchemaDialect.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

@DriverKeyWord("oscar")
@VersionInsensitive(DatabaseNameConstants.OSCAR)
public class OscarDialect extends AbstractSchemaDialect {
    public OscarDialect() {
        super(new DefaultColumnDialect());
    }
}
