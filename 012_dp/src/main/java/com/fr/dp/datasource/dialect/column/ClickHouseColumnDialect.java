/*
 * Column dialect for ClickHouse that pairs ClickHouseTypeReader with ClickHouseDefinition for type
 * mapping.
 */
package com.fr.dp.datasource.dialect.column;

public class ClickHouseColumnDialect extends AbstractColumnDialect {

    public ClickHouseColumnDialect() {
        super(new ClickHouseTypeReader());
        this.definition = new ClickHouseDefinition();
    }
}
