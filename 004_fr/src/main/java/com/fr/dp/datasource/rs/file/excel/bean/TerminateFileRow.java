/*
 * Gives one shared instance that marks the end of reading, because a null row can be genuine data.
 */
package com.fr.dp.datasource.rs.file.excel.bean;

/**
 * 当读取了一个终止情况的时候，我们不能用null，因为excel读取出来的数据就有可能是null，如果用null表示终止情况，无法区分
 * 因此需要创建一个对象来表征
 */
public class TerminateFileRow implements ExcelFileRow {

    private static final TerminateFileRow SINGLE = new TerminateFileRow();

    private TerminateFileRow() {
    }

    public static TerminateFileRow get() {
        return SINGLE;
    }

    @Override
    public ExcelCellData get(int columnIndex) {
        // Both accessors throw, so the marker can never be read as a real row.
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }
}
