/*
 * Renders the first rows of a Block as an ASCII table that starts with a summary line. The rows
 * come from BlockConstructPrinter.formatData, and column names are either shown or replaced by
 * empty strings. show prints the default 20-row rendering to standard output.
 */
package com.lorbenex.polars.spi.data.tools;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.util.Arrays;

public class FormatPrinter {

    public static String formatData(Block block) {
        // The default is 20 rows with column names shown.
        return formatData(block, 20, false);
    }

    public static void show(Block block) {
        System.out.println(formatData(block, 20));
    }

    public static String formatData(Block block, int limit) {
        // The row count is raised to at least 20 and then capped at the block's size. A limit of 5
        // on a 100-row block shows 20 rows; a limit of 50 on a 30-row block shows 30.
        limit = Math.min(block.getRowSize(), Math.max(limit, 20));
        StringBuffer sb = new StringBuffer();
        // Gives a summary line such as "show:[20 rows,3 cols]" before the table.
        sb.append("show:[").append(limit).append(" rows").append(",").append(block.getDataColumns().length).append(" cols").append("]").append("\n");
        DataColumn[] dataColumns = block.getDataColumns();
        String[] header = new String[dataColumns.length];
        for (int i = 0; i < dataColumns.length; i++) {
            header[i] = block.getColumnNames()[i];
        }
        String[][] rows = BlockConstructPrinter.formatData(block, limit);
        return sb.append(ASCIITable.getInstance().getTable(header, rows)).toString();
    }

    /**
     * @param block      block
     * @param limit      行数
     * @param skipHeader 是否跳过列名
     * @return show的结果字符串
     */
    public static String formatData(Block block, int limit, boolean skipHeader) {
        limit = Math.min(block.getRowSize(), Math.max(limit, 20));
        StringBuffer sb = new StringBuffer();
        sb.append("show:[").append(limit).append(" rows").append(",").append(block.getDataColumns().length)
                .append(" cols").append("]").append("\n");
        DataColumn[] dataColumns = block.getDataColumns();
        String[] header = new String[dataColumns.length];
        if (!skipHeader) {
            for (int i = 0; i < dataColumns.length; i++) {
                header[i] = block.getColumnNames()[i];
            }
        } else {
            // Blank names keep the header as long as the column count, so the table keeps its
            // shape.
            Arrays.fill(header, "");
        }
        String[][] rows = BlockConstructPrinter.formatData(block, limit);
        return sb.append(ASCIITable.getInstance().getTable(header, rows)).toString();
    }
}
