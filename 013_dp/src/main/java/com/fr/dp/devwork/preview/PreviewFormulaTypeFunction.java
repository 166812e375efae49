/*
 * Maps a java.sql.Types code, plus a few dialect-specific codes, to the value category used for
 * formula preview. Unlike PreviewTypeFunction it keeps numbers apart: BIGINT becomes LONG;
 * INTEGER, SMALLINT and TINYINT become INT; floating and decimal codes become DOUBLE.
 */
package com.fr.dp.devwork.preview;

import com.fr.dp.config.domain.entities.bean.PreviewFormulaType;

import java.sql.Types;
import java.util.function.Function;

public class PreviewFormulaTypeFunction implements Function<Integer, PreviewFormulaType> {
    @Override
    public PreviewFormulaType apply(Integer type) {
        // The switch unboxes the Integer, so a null type throws NullPointerException; callers must
        // pass a code.
        switch(type) {
            case Types.BOOLEAN:
                return PreviewFormulaType.BOOLEAN;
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
                return PreviewFormulaType.DATE;
            case Types.BIGINT:
                return PreviewFormulaType.LONG;
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return PreviewFormulaType.INT;
            case Types.FLOAT:
            case Types.REAL:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.NUMERIC:
            // 方言自定义类型
            case -148:
            case -146:
            case 100:
            case 101:
                return PreviewFormulaType.DOUBLE;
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
                return PreviewFormulaType.STRING;
            // Any unlisted code, such as Types.BINARY or Types.ARRAY, falls back to OTHER rather
            // than failing.
            default:
                return PreviewFormulaType.OTHER;
        }
    }
}
