/*
 * Maps a java.sql.Types code to an Access column type keyword, folding related JDBC codes onto one
 * Access type.
 */
package com.fr.data.core.db.dialect.base.key.column.typetosql;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;

import java.sql.Types;

/**
 * java.sql.Types值转Access的字段类型名
 */
public class AccessDialectColumnType2SQLExecutor implements ResultExecutor<Integer, String> {

    @Override
    public String execute(Integer type, Dialect current) {
        // The Integer is unboxed for the switch, so a null type throws NullPointerException.
        switch (type) {
            case Types.BIT:
            case Types.BOOLEAN:
                return "YESNO";
            case Types.TINYINT:
                return "BYTE";
            case Types.SMALLINT:
                return "SHORT";
            case Types.INTEGER:
            // BIGINT is mapped to the same LONG keyword as INTEGER.
            case Types.BIGINT:
                return "LONG";
            case Types.REAL:
            case Types.FLOAT:
                return "SINGLE";
            case Types.DOUBLE:
                return "DOUBLE";
            case Types.NUMERIC:
            // NUMERIC and DECIMAL both become CURRENCY, whatever their precision and scale.
            case Types.DECIMAL:
                return "CURRENCY";
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return "DATETIME";
            case Types.LONGVARCHAR:
            // Long and national text types and both LOB text kinds share MEMO.
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                return "MEMO";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return "LONGBINARY";
            // Any unlisted code falls back to TEXT; for example, Types.VARCHAR or Types.CHAR
            // yields "TEXT", while Types.LONGVARCHAR yields "MEMO".
            default:
                return "TEXT";
        }
    }
}
