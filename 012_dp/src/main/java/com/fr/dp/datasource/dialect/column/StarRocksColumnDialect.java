/*
 * Builds a MySQL-family column dialect from the StarRocks definition and the StarRocks type
 * reader.
 */
package com.fr.dp.datasource.dialect.column;

public class StarRocksColumnDialect extends AbstractMysqlColumnDialect {
    public StarRocksColumnDialect() {
        super(new StarRocksDefinition(), new StarRocksTypeReader());
    }
}
