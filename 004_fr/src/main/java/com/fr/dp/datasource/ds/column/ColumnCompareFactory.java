/*
 * Maps a column's JDBC type code to one comparison object with a single switch over type families:
 * boolean, binary, date and time, numeric and character. Every comparison receives the column, and
 * all but the boolean and special ones also receive the type code.
 */
package com.fr.dp.datasource.ds.column;

import com.fr.dp.datasource.ds.column.impl.BinaryTypeInCompare;
import com.fr.dp.datasource.ds.column.impl.BooleanTypeInCompare;
import com.fr.dp.datasource.ds.column.impl.DateTypeInCompare;
import com.fr.dp.datasource.ds.column.impl.NumberTypeInCompare;
import com.fr.dp.datasource.ds.column.impl.SpecialTypeInCompare;
import com.fr.dp.datasource.ds.column.impl.StringTypeInCompare;
import com.fr.dp.datasource.meta.DPMetaColumn;

import java.sql.Types;

/**
 * Picks the comparison of a column by its JDBC type family. Types of no family (OTHER, ARRAY,
 * STRUCT, vendor codes) compare as special types.
 */
public class ColumnCompareFactory {

    /**
     * Holds only a static factory method, so no instances are made.
     */
    private ColumnCompareFactory() {
    }

    public static AbstractColumnCompare create(DPMetaColumn column, int jdbcType) {
        switch (jdbcType) {
            case Types.BOOLEAN:
                return new BooleanTypeInCompare(column);
            // BIT falls in the binary family rather than with BOOLEAN, so a BIT column of any
            // length compares as binary.
            case Types.BIT:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return new BinaryTypeInCompare(column, jdbcType);
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.TIME_WITH_TIMEZONE:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return new DateTypeInCompare(column, jdbcType);
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return new NumberTypeInCompare(column, jdbcType);
            case Types.CHAR:
            case Types.NCHAR:
            case Types.VARCHAR:
            case Types.NVARCHAR:
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                return new StringTypeInCompare(column, jdbcType);
            // Any code not listed above, such as OTHER or a negative vendor code, reaches here,
            // and the special comparison gets no type code.
            default:
                return new SpecialTypeInCompare(column);
        }
    }
}
