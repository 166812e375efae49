/*
 * Debug output for DataModel contents. Two methods print a header, the row and column counts, and
 * the cells to standard output; the third builds the same kind of table into a returned String.
 * Cells are turned into text by string concatenation, so a null cell shows as null, and every cell
 * is followed by a pipe separator.
 */
package com.solberix.utils;

import com.solberix.api.model.DataModel;

public class DataModelPrintUtils {
    /**
     * Prints at most the first 50 rows but every column. dataModel must not be null here, unlike
     * in the three-argument overload.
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
     * No row limit, so the output grows with the whole model.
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
     * Only this overload accepts a null model; it then returns the header followed by null.
     */
    public static String print(DataModel dataModel,int rowLimit, int colLimit) {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("----------------Print DataModel(row limit %d, col limit %d)----------------\n",rowLimit, colLimit));
        if (dataModel == null) {
            builder.append( "null\n");
            return builder.toString();
        }
        builder.append("class: ").append(dataModel.getClass().getSimpleName()).append("\n");
        builder.append("row size: ").append(dataModel.getRowSize()).append("\n");
        builder.append("col size: ").append(dataModel.getColumnSize()).append("\n");
        // Both limits are applied with Math.min: rowLimit 10 on a 3-row model prints 3 rows, and a
        // limit of zero or less prints no cells.
        for (int i = 0; i < Math.min(rowLimit, dataModel.getRowSize()); i++) {
            for (int j = 0; j < Math.min(colLimit, dataModel.getColumnSize()); j++) {
                builder.append(dataModel.getObject(i, j)).append(" | ");
            }
            builder.append("\n");
        }
        return builder.toString();
    }
}
