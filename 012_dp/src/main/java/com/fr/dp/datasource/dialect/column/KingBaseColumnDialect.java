/*
 * KingBase column dialect that reuses the Postgres dialect base with a KingBase definition and
 * type reader.
 */
package com.fr.dp.datasource.dialect.column;

/**
 * 说明:KingBase 方言
 */
public class KingBaseColumnDialect extends AbstractPostgreSqlColumnDialect {
    public KingBaseColumnDialect() {
        super(new KingBaseDefinition(), new KingBaseTypeReader());
    }
}
