/*
 * Swift dialect that supplies only standard-SQL column types. It declares a version-insensitive
 * name but no driver keyword.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * Swift
 */
@VersionInsensitive(DatabaseNameConstants.SWIFT)
public class SwiftDialect extends AbstractSchemaDialect {

    public SwiftDialect() {
        super(new DefaultColumnDialect());
    }
}
