package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * 导出 Excel 时转换单元格的值
 */
public interface ExcelExportCellValueProvider extends Mutable {

    String MARK_STRING = "ExcelExportCellValueProvider";

    int CURRENT_LEVEL = 1;

    /**
     * @param column 所在列的名称, 可为 null
     * @param value  原来的值
     * @param row    所在行的数据, 可为 null
     * @return 写入单元格的值
     */
    Object getCellValue(String column, Object value, Object row);
}
