package com.fr.dp.datasource.dialect.column;

/**
 * Column dialect of the MySQL family (MySQL, TiDB, Doris, StarRocks, GBase 8a).
 */
public abstract class AbstractMysqlColumnDialect extends AbstractColumnDialect {

    public AbstractMysqlColumnDialect(AbstractDefinition definition) {
        super(definition);
    }

    public AbstractMysqlColumnDialect(AbstractDefinition definition, AbstractTypeReader typeReader) {
        super(definition, typeReader);
    }
}
