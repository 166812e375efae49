/*
 * Builds a PostgreSQL-style column dialect from the SeaboxMPP definition and type reader.
 */
package com.fr.dp.datasource.dialect.column;

public class SeaboxMPPColumnDialect extends AbstractPostgreSqlColumnDialect {

    public SeaboxMPPColumnDialect() {
        super(new SeaboxMPPDefinition(),new SeaboxMPPTypeReader());
    }
}
