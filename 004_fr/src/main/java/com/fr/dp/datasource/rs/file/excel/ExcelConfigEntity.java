/*
 * Holds the immutable settings for reading one sheet: its name, whether the first row read is a
 * header, and the row and column window to keep. The reader treats start indices as inclusive and
 * end indices as exclusive, both counted from zero.
 */
package com.fr.dp.datasource.rs.file.excel;

/**
 * Excel文件的配置实体类
 */
public class ExcelConfigEntity {

    /**
     * sheet名
     */
    private final String sheetName;
    /**
     * 首行是否为字段名
     */
    private final boolean firstIsFieldName;

    /**
     * 文件开始行索引
     */
    private final int startRowIndex;
    /**
     * 文件结束行索引
     */
    private final int endRowIndex;
    /**
     * 文件开始列索引
     */
    private final int startColumnIndex;
    /**
     * 文件结束列索引
     */
    private final int endColumnIndex;

    /**
     * No values are checked; an end index at or below its start index leaves no rows or columns in
     * the window.
     */
    public ExcelConfigEntity(String sheetName, boolean firstIsFieldName, int startRowIndex, int endRowIndex, int startColumnIndex, int endColumnIndex) {
        this.sheetName = sheetName;
        this.firstIsFieldName = firstIsFieldName;
        this.startRowIndex = startRowIndex;
        this.endRowIndex = endRowIndex;
        this.startColumnIndex = startColumnIndex;
        this.endColumnIndex = endColumnIndex;
    }

    public String getSheetName() {
        return sheetName;
    }

    public boolean isFirstIsFieldName() {
        return firstIsFieldName;
    }

    public int getStartRowIndex() {
        return startRowIndex;
    }

    public int getEndRowIndex() {
        return endRowIndex;
    }

    public int getStartColumnIndex() {
        return startColumnIndex;
    }

    public int getEndColumnIndex() {
        return endColumnIndex;
    }

}
