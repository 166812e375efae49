/*
 * Builds a bordered plain-text table in three passes over the same rows: count the columns,
 * measure each column's widest cell, then write border, header, border, each row and a closing
 * border. Measuring and padding both read cells through one helper, so null and missing cells take
 * the same width in both passes.
 */
package com.lorbenex.polars.tools.display;

/**
 * Renders a header and rows as a plain-text table with +---+ borders, each column as wide as its
 * widest cell. Null cells print as "null"; short rows are padded with empty cells.
 */
public class ASCIITable {
    private static final ASCIITable INSTANCE = new ASCIITable();

    protected ASCIITable() {
    }

    public static ASCIITable getInstance() {
        return INSTANCE;
    }

    public String getTable(String[] header, String[][] rows) {
        // The column count is the longest of the header and every row. A null row counts as zero
        // cells and is drawn as a row of empty cells.
        int columns = header.length;
        for (String[] row : rows) {
            columns = Math.max(columns, row == null ? 0 : row.length);
        }
        int[] widths = new int[columns];
        measure(widths, header);
        for (String[] row : rows) {
            measure(widths, row);
        }
        StringBuilder builder = new StringBuilder();
        String border = border(widths);
        builder.append(border);
        appendRow(builder, widths, header);
        builder.append(border);
        for (String[] row : rows) {
            appendRow(builder, widths, row);
        }
        // With no rows, the border under the header already closes the table, so a second one is
        // skipped.
        if (rows.length > 0) {
            builder.append(border);
        }
        return builder.toString();
    }

    private static void measure(int[] widths, String[] row) {
        if (row == null) {
            return;
        }
        for (int i = 0; i < row.length; i++) {
            // Widths come from the printed text, so a null cell measures 4, the length of "null".
            widths[i] = Math.max(widths[i], cell(row, i).length());
        }
    }

    private static String cell(String[] row, int index) {
        if (row == null || index >= row.length) {
            return "";
        }
        return String.valueOf(row[index]);
    }

    /**
     * Each column gets width + 2 dashes, for the space on either side of the cell: widths {2, 5}
     * give "+----+-------+".
     */
    private static String border(int[] widths) {
        StringBuilder builder = new StringBuilder("+");
        for (int width : widths) {
            for (int i = 0; i < width + 2; i++) {
                builder.append('-');
            }
            builder.append('+');
        }
        return builder.append('\n').toString();
    }

    private static void appendRow(StringBuilder builder, int[] widths, String[] row) {
        builder.append('|');
        for (int i = 0; i < widths.length; i++) {
            String value = cell(row, i);
            builder.append(' ').append(value);
            // Padding goes after the value, so cells are left-aligned: in a column of width 5 the
            // value "7" becomes " 7     |".
            for (int pad = value.length(); pad < widths[i]; pad++) {
                builder.append(' ');
            }
            builder.append(" |");
        }
        builder.append('\n');
    }
}
