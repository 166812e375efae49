/*
 * Value object pairing a sheet name with a cell. Two instances are equal when both parts are
 * equal, so it can serve as a map key or set element across sheets.
 */
package com.fr.script.cr;

import com.fr.stable.ColumnRow;

import java.util.Objects;

/**
 * 带表单名的单元格
 */
public class SheetColumnRow {

    private final String sheetName;

    private final ColumnRow columnRow;

    public SheetColumnRow(String sheetName, ColumnRow columnRow) {
        this.sheetName = sheetName;
        this.columnRow = columnRow;
    }

    public String getSheetName() {
        return sheetName;
    }

    public ColumnRow getColumnRow() {
        return columnRow;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SheetColumnRow)) {
            return false;
        }
        SheetColumnRow that = (SheetColumnRow) o;
        // Objects.equals lets null sheet names or cells compare without failing.
        return Objects.equals(sheetName, that.sheetName) && Objects.equals(columnRow, that.columnRow);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sheetName, columnRow);
    }

    @Override
    public String toString() {
        // Prints the sheet name, "!", then the cell's own text; a null sheet name prints as
        // "null".
        return sheetName + "!" + columnRow;
    }
}
