/*
 * One row of spreadsheet cells, read by column index, with its column count.
 */
package com.fr.dp.datasource.rs.file.excel.bean;

public interface ExcelFileRow {

    ExcelCellData get(int columnIndex);

    int size();

}
