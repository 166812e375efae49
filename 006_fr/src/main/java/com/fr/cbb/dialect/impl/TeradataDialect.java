/*
 * Teradata dialect that keeps every AbstractSchemaDialect default. It supplies only
 * DefaultColumnDialect, so column types use standard JDBC names.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * Teradata
 */
@DriverKeyWord("teradata")
@VersionInsensitive(DatabaseNameConstants.TERA_DATA)
public class TeradataDialect extends AbstractSchemaDialect {

    public TeradataDialect() {
        super(new DefaultColumnDialect());
    }
}
