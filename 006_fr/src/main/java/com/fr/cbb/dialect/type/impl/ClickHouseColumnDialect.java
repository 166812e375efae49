/*
 * Maps java.sql.Types codes to ClickHouse column types. Size and scale matter only for decimals,
 * and any code not listed becomes String.
 */
package com.fr.cbb.dialect.type.impl;

import com.fr.cbb.dialect.type.ColumnDialect;

import java.sql.Types;

/**
 * ClickHouse的字段类型写法
 */
public class ClickHouseColumnDialect implements ColumnDialect {

    @Override
    public String toSqlType(int sqlType, int size, int scale) {
        switch (sqlType) {
            case Types.BIT:
            case Types.BOOLEAN:
                return "UInt8";
            case Types.TINYINT:
                return "Int8";
            case Types.SMALLINT:
                return "Int16";
            case Types.INTEGER:
                return "Int32";
            case Types.BIGINT:
                return "Int64";
            case Types.REAL:
            case Types.FLOAT:
                return "Float32";
            case Types.DOUBLE:
                return "Float64";
            case Types.DECIMAL:
            case Types.NUMERIC:
                // Precision is capped at 76 and defaults to 38 when size is 0 or less, and a
                // negative scale becomes 0. So size 100 with scale -1 gives Decimal(76,0).
                return "Decimal(" + (size > 0 ? Math.min(size, 76) : 38) + "," + Math.max(scale, 0) + ")";
            case Types.DATE:
                return "Date";
            case Types.TIMESTAMP:
            // TIME has no mapping of its own and shares DateTime with TIMESTAMP.
            case Types.TIME:
                return "DateTime";
            default:
                return "String";
        }
    }
}
