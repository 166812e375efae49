package com.fr.dp.datasource.rs.file.excel.bean;

import java.util.List;

/**
 * A sheet row holding its cells in column order. A column past the last cell reads as null.
 */
public class DefaultExcelFileRow implements ExcelFileRow {

    private final List<ExcelCellData> cells;

    public DefaultExcelFileRow(List<ExcelCellData> cells) {
        this.cells = cells;
    }

    @Override
    public ExcelCellData get(int columnIndex) {
        return columnIndex < cells.size() ? cells.get(columnIndex) : null;
    }

    @Override
    public int size() {
        return cells.size();
    }
}
