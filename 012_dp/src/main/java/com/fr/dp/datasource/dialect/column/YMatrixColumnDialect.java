/*
 * Builds a Postgres-based column dialect from the YMatrix definition and type reader, and
 * registers the json type name with code 2000.
 */
package com.fr.dp.datasource.dialect.column;

public class YMatrixColumnDialect extends AbstractPostgreSqlColumnDialect {

    public YMatrixColumnDialect() {
        super(new YMatrixDefinition(), new YMatrixTypeReader());
        registerNameToType("json", 2000);
    }
}
