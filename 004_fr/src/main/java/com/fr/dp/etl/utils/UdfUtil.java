/*
 * Helpers for user-defined row functions: building all-null rows, transposing a table of string
 * rows, and getting bytes from a String or a byte array.
 */
package com.fr.dp.etl.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义类中所使用到的工具方法
 */
public class UdfUtil {

    public static List<String> getNullRow(int columnCount) {
        List<String> nullList = new ArrayList<>();
        for (int i = 0; i < columnCount; i++) {
            nullList.add(null);
        }
        return nullList;
    }

    public static List<List<String>> unpivot(List<List<String>> originalTable) {
        List<List<String>> targetTable = new ArrayList<>();


        // Uses the first row's width: a 2x3 table becomes 3 rows of 2. An empty table or an empty
        // first row gives an empty result.
        if (originalTable.size() > 0 && originalTable.get(0).size() > 0) {
            int columnCount = originalTable.get(0).size();
            for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                List<String> row = new ArrayList<>();
                for (List<String> originalRow : originalTable) {
                    row.add(originalRow.get(columnIndex));
                }
                targetTable.add(row);
            }
        }
        return targetTable;
    }

    public static byte[] getBytes(Object o) {
        if (o instanceof String) {
            // Strings are encoded with the platform default charset; anything else is cast, so
            // null returns null.
            return ((String) o).getBytes();
        }
        return (byte[]) o;
    }

}
