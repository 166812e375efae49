/*
 * Helpers that check whether a DataModel is empty, copy it into an object array, or render it as
 * text. Each one reads cells only through getRowSize, getColumnSize and getObject, row by row from
 * the top. The text variants differ in separator, in row and column limits, and in whether they
 * print or return the result.
 */
package com.lorbenex.polars.cengine.model.datamodel.utils;

import com.lorbenex.polars.cengine.model.datamodel.DataModel;

public class DataModelUtils {

    public static boolean isEmpty(DataModel dataModel) {
        // A model counts as empty when it is null or when either dimension is zero.
        return dataModel == null || dataModel.getColumnSize() == 0 || dataModel.getRowSize() == 0;
    }

    /**
     * Builds a row-major array of rowSize by columnSize filled with getObject; a model with no
     * rows gives an empty outer array.
     */
    public static Object[][] toArray(DataModel dataModel) {
        int rowSize = dataModel.getRowSize();
        int columnSize = dataModel.getColumnSize();
        Object[][] ret = new Object[rowSize][columnSize];
        for (int row = 0; row < rowSize; row++) {
            for (int col = 0; col < columnSize; col++) {
                ret[row][col] = dataModel.getObject(row, col);
            }
        }
        return ret;
    }

    /**
     * The separator follows every cell, including the last, so a row of a and b renders as "a|b|"
     * plus a newline; a null model gives an empty string.
     */
    public static String toString(DataModel dataModel) {
        if (dataModel == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < dataModel.getRowSize(); i++) {
            for (int j = 0; j < dataModel.getColumnSize(); j++) {
                builder.append(dataModel.getObject(i, j));
                builder.append("|");
            }
            builder.append('\n');
        }
        return builder.toString();
    }

    /**
     * Here the delimiter goes only between cells, and rowLimit caps the row count: 100 rows with a
     * limit of 10 renders 10, and a zero or negative limit renders none.
     */
    public static String toString(DataModel dataModel, String delimiter, int rowLimit) {
        if (dataModel == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int rowSize = Math.min(dataModel.getRowSize(), rowLimit);
        int columnSize = dataModel.getColumnSize();
        for (int i = 0; i < rowSize; i++) {
            for (int j = 0; j < columnSize; j++) {
                builder.append(dataModel.getObject(i, j));
                if (j != columnSize - 1) {
                    builder.append(delimiter);
                }
            }
            builder.append('\n');
        }
        return builder.toString();
    }

    /**
     * Writes to standard output at most 50 rows. The sizes are read before any check, so the model
     * must not be null.
     */
    public static void print(DataModel dataModel) {
        System.out.println("----------------Print DataModel(limit 50)----------------");
        System.out.println("DataModel row getSize : " + dataModel.getRowSize());
        System.out.println("DataModel column getSize : " + dataModel.getColumnSize());
        System.out.println();
        for (int i = 0; i < Math.min(50, dataModel.getRowSize()); i++) {
            for (int j = 0; j < dataModel.getColumnSize(); j++) {
                System.out.print(dataModel.getObject(i, j) + " | ");
            }
            System.out.println();
        }
    }

    /**
     * Same output as print, but with every row written.
     */
    public static void printAll(DataModel dataModel) {
        System.out.println("----------------Print DataModel(No Limit)----------------");
        System.out.println("DataModel row getSize : " + dataModel.getRowSize());
        System.out.println("DataModel column getSize : " + dataModel.getColumnSize());
        System.out.println();
        for (int i = 0; i < dataModel.getRowSize(); i++) {
            for (int j = 0; j < dataModel.getColumnSize(); j++) {
                System.out.print(dataModel.getObject(i, j) + " | ");
            }
            System.out.println();
        }
    }

    /**
     * Returns the text instead of printing it and caps both rows and columns; a null model yields
     * only the header followed by "null".
     */
    public static String print(DataModel dataModel, int rowLimit, int colLimit) {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("----------------Print DataModel(row limit %d, col limit %d)----------------\n", rowLimit, colLimit));
        if (dataModel == null) {
            builder.append("null\n");
            return builder.toString();
        }
        builder.append("class: ").append(dataModel.getClass().getSimpleName()).append("\n");
        builder.append("row size: ").append(dataModel.getRowSize()).append("\n");
        builder.append("col size: ").append(dataModel.getColumnSize()).append("\n");
        for (int i = 0; i < Math.min(rowLimit, dataModel.getRowSize()); i++) {
            for (int j = 0; j < Math.min(colLimit, dataModel.getColumnSize()); j++) {
                builder.append(dataModel.getObject(i, j)).append(" | ");
            }
            builder.append("\n");
        }
        return builder.toString();
    }
}
