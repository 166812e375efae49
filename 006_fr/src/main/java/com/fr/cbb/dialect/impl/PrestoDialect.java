/*
 * Presto dialect that adds nothing to AbstractSchemaDialect beyond its identifying annotations and
 * the standard-SQL column type mapping.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * Presto
 */
@DriverKeyWord("presto")
@VersionInsensitive(DatabaseNameConstants.PRESTO)
public class PrestoDialect extends AbstractSchemaDialect {

    public PrestoDialect() {
        super(new DefaultColumnDialect());
    }
}
