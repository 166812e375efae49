package com.fr.cbb.dialect.type;

/**
 * 字段类型在某种数据库中的写法
 */
public interface ColumnDialect {

    /**
     * The column type for a java.sql.Types value with the given size and scale.
     */
    String toSqlType(int sqlType, int size, int scale);
}
