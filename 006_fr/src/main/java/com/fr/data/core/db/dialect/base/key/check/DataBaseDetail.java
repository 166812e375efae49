/*
 * Holds a database category together with the schema names visible in it; the schemas array is
 * stored and returned as passed, so every caller shares that one array.
 */
package com.fr.data.core.db.dialect.base.key.check;

/**
 * 数据库类型和可见模式
 */
public class DataBaseDetail {

    private final DataBaseType type;
    private final String[] schemas;

    public DataBaseDetail(DataBaseType type, String[] schemas) {
        this.type = type;
        this.schemas = schemas;
    }

    public DataBaseType getType() {
        return type;
    }

    public String[] getSchemas() {
        return schemas;
    }
}
