package com.fr.dp.datasource.operator.entity;

import java.util.List;

/**
 * How rows are written to an Excel file: the sheet, the column names, and whether the first row
 * holds them.
 */
public class ExcelOutputConfEntity {

    private final boolean firstLineIsColumnName;

    private final String sheetName;

    private final List<String> header;

    public ExcelOutputConfEntity(boolean firstLineIsColumnName, String sheetName, List<String> header) {
        this.firstLineIsColumnName = firstLineIsColumnName;
        this.sheetName = sheetName;
        this.header = header;
    }

    public boolean isFirstLineIsColumnName() {
        return firstLineIsColumnName;
    }

    public String getSheetName() {
        return sheetName;
    }

    public List<String> getHeader() {
        return header;
    }
}
