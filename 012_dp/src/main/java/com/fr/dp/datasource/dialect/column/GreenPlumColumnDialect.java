/*
 * PostgreSQL-family Greenplum dialect that also registers the json type name as JAVA_OBJECT.
 */
package com.fr.dp.datasource.dialect.column;

import java.sql.Types;

public class GreenPlumColumnDialect extends AbstractPostgreSqlColumnDialect {

    public GreenPlumColumnDialect() {
        super(new GreenPlumDefinition(), new GreenPlumTypeReader());
        registerNameToType("json", Types.JAVA_OBJECT);
    }
}
