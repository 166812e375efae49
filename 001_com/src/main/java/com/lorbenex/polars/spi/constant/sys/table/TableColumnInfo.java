/*
 * Describes one system table column as its position, name and DataType; the table meta classes
 * declare their columns as constants of this type.
 */
package com.lorbenex.polars.spi.constant.sys.table;

import com.lorbenex.polars.spi.data.type.DataType;

public class TableColumnInfo {

    /**
     * Zero-based position of the column within its table.
     */
    private final int colIndex;
    private final String name;
    private final DataType dataType;

    public TableColumnInfo(int colIndex, String name, DataType dataType) {
        this.colIndex = colIndex;
        this.name = name;
        this.dataType = dataType;
    }

    public int getColIndex() {
        return colIndex;
    }

    public String getName() {
        return name;
    }

    public DataType getDataType() {
        return dataType;
    }
}
