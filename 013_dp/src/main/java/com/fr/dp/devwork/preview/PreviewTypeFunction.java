/*
 * Maps a java.sql.Types code, plus a few dialect-specific codes, to one of five coarse preview
 * categories: boolean, date, number, string or other. Dates, times and timestamps, with or without
 * a zone, share DATE, and every integer, floating and decimal code collapses into NUMBER.
 */
package com.fr.dp.devwork.preview;

import com.fr.dp.config.domain.entities.bean.PreviewType;

import java.sql.Types;
import java.util.function.Function;

public class PreviewTypeFunction implements Function<Integer,PreviewType> {

    @Override
    public PreviewType apply(Integer type) {
        // The switch unboxes the Integer, so null input throws NullPointerException instead of
        // reaching the default.
        switch(type) {
            case Types.BOOLEAN:
                return PreviewType.BOOLEAN;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.TIME_WITH_TIMEZONE:
            case Types.TIMESTAMP_WITH_TIMEZONE:
            // 方言自定义类型
            case -155:
            case -151:
            case -150:
            case -104:
            case -103:
            case -102:
            case -101:
                return PreviewType.DATE;
            // Integer and fractional codes share one result here; for example, Types.BIGINT and
            // Types.DOUBLE both give NUMBER.
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.TINYINT:
            // 方言自定义类型
            case -148:
            case -146:
            case 100:
            case 101:
                return PreviewType.NUMBER;
            case Types.VARCHAR:
            case Types.CHAR:
            case Types.LONGVARCHAR:
            case Types.NVARCHAR:
            case Types.NCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.SQLXML:
            case Types.NCLOB:
            // 方言自定义类型
            case -156:
            case -145:
                return PreviewType.STRING;
            // Codes that are not listed, for example Types.BLOB, return OTHER.
            default:
                return PreviewType.OTHER;
        }
    }
}
