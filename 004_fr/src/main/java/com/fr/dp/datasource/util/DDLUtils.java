/*
 * Decides whether a column definition changed by comparing type code, type name, precision, scale
 * and comment in that order, returning true at the first difference.
 */
package com.fr.dp.datasource.util;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.general.ComparatorUtils;

/**
 * @Description 建表
 **/
public class DDLUtils {

    /**
     * 列类型是否发生变更
     * @param oldColumn
     * @param targetColumn
     * @return
     */
    public static boolean isColumnTypeChange(DPMetaColumn oldColumn, DPMetaColumn targetColumn) {
        if (!ComparatorUtils.equals(oldColumn.getColumnType(), targetColumn.getColumnType())) {
            return true;
        }
        if (!ComparatorUtils.equals(oldColumn.getColumnTypeName(), targetColumn.getColumnTypeName())) {
            return true;
        }
        if (!ComparatorUtils.equals(oldColumn.getPrecision(), targetColumn.getPrecision())) {
            return true;
        }
        if (!ComparatorUtils.equals(oldColumn.getScale(), targetColumn.getScale())) {
            return true;
        }
        // A difference in comment alone still counts as a type change, so callers see true even
        // when the type itself is identical.
        return !ComparatorUtils.equals(oldColumn.getComment(), targetColumn.getComment());
    }


}
