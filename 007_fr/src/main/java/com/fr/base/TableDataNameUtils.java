/*
 * Resolves a display name for a table data, falling back from its own name to the saved name of an
 * AbstractTableData, and never returns null.
 */
package com.fr.base;

import com.fr.stable.StringUtils;

/**
 * 数据集的名称
 */
public final class TableDataNameUtils {

    private TableDataNameUtils() {
    }

    /**
     * @return 数据集的名称, 没有时为数据集保存的名称, 都没有时为空字符串
     */
    public static String getNameDefaultEmpty(TableData tableData) {
        if (tableData == null) {
            return StringUtils.EMPTY;
        }
        String name = tableData.getName();
        // Only AbstractTableData has a saved name to fall back on.
        if (StringUtils.isEmpty(name) && tableData instanceof AbstractTableData) {
            name = ((AbstractTableData) tableData).getDsName();
        }
        return name == null ? StringUtils.EMPTY : name;
    }
}
