/*
 * Matches Kylin by the driver keyword "kylin" or by either of two product names, and keeps every
 * default of the base class.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * Kylin
 */
@DriverKeyWord("kylin")
@VersionInsensitive({DatabaseNameConstants.KYLIN, DatabaseNameConstants.KYLIN_DRIVER_NAME})
public class KylinDialect extends AbstractSchemaDialect {

    // Uses the default column dialect for type names.
    public KylinDialect() {
        super(new DefaultColumnDialect());
    }
}
