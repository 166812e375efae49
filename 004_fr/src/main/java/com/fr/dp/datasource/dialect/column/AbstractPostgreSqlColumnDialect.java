package com.fr.dp.datasource.dialect.column;

/**
 * Column dialect of the PostgreSQL family. money and uuid columns, which the driver reports as
 * other types, get the codes -99 and -100 that the PostgreSQL definitions describe.
 */
public abstract class AbstractPostgreSqlColumnDialect extends AbstractColumnDialect {

    public static final int MONEY = -99;

    public static final int UUID = -100;

    public AbstractPostgreSqlColumnDialect(AbstractDefinition definition) {
        super(definition);
        registerPostgresTypes();
    }

    public AbstractPostgreSqlColumnDialect(AbstractDefinition definition, AbstractTypeReader typeReader) {
        super(definition, typeReader);
        registerPostgresTypes();
    }

    private void registerPostgresTypes() {
        registerNameToType("money", MONEY);
        registerNameToType("uuid", UUID);
        registerTypeMapper(MONEY, MONEY);
        registerTypeMapper(UUID, UUID);
    }
}
