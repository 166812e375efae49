/*
 * SQLite dialect that keeps every AbstractSchemaDialect default. It supplies only
 * DefaultColumnDialect for column types, plus its identifying annotations.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * SQLite
 */
@DriverKeyWord("sqlite")
@VersionInsensitive(DatabaseNameConstants.SQLite)
public class SQLiteDialect extends AbstractSchemaDialect {

    public SQLiteDialect() {
        super(new DefaultColumnDialect());
    }
}
