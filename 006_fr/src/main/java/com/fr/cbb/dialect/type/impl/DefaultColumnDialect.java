/*
 * Maps java.sql.Types codes to standard SQL type names through JDBCType. It adds a length to
 * character types and precision and scale to decimals.
 */
package com.fr.cbb.dialect.type.impl;

import com.fr.cbb.dialect.type.ColumnDialect;

import java.sql.JDBCType;
import java.sql.Types;

/**
 * 标准SQL的字段类型写法
 */
public class DefaultColumnDialect implements ColumnDialect {

    @Override
    public String toSqlType(int sqlType, int size, int scale) {
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
                // A size of 0 or less falls back to 255, so VARCHAR with size 0 gives
                // VARCHAR(255).
                return JDBCType.valueOf(sqlType).getName() + "(" + (size > 0 ? size : 255) + ")";
            case Types.DECIMAL:
            case Types.NUMERIC:
                // Without a positive size the result is plain DECIMAL, even for NUMERIC.
                return size > 0 ? JDBCType.valueOf(sqlType).getName() + "(" + size + "," + Math.max(scale, 0) + ")" : "DECIMAL";
            default:
                try {
                    return JDBCType.valueOf(sqlType).getName();
                } catch (IllegalArgumentException e) {
                    return "VARCHAR(255)";
                }
        }
    }
}
