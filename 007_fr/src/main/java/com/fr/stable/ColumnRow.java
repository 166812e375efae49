/*
 * An immutable, zero-based column and row pair that converts to and from spreadsheet text. In that
 * text, letters give the column in bijective base 26 and digits give the one-based row.
 * valueOf(String) reverses toString for every valid position.
 */
package com.fr.stable;

import java.io.Serializable;

/**
 * Position of a cell: column and row, both from 0. Its text is like "A1" (column A, row 0).
 */
public final class ColumnRow implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private final int column;

    private final int row;

    private ColumnRow(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public static ColumnRow valueOf(int column, int row) {
        return new ColumnRow(column, row);
    }

    /**
     * The cell of a text like "B12"; null when the text is not one.
     */
    public static ColumnRow valueOf(String cellString) {
        if (cellString == null) {
            return null;
        }
        String s = cellString.trim().toUpperCase();
        int i = 0;
        int column = 0;
        while (i < s.length() && s.charAt(i) >= 'A' && s.charAt(i) <= 'Z') {
            // Letters build the column in bijective base 26: "AB" gives 1*26 + 2 = 28, which
            // becomes column index 27 after the final minus one.
            column = column * 26 + (s.charAt(i) - 'A' + 1);
            i++;
        }
        // Rejects text with no leading letters, such as "12", and text with nothing after the
        // letters, such as "AB".
        if (i == 0 || i == s.length()) {
            return null;
        }
        int row;
        try {
            row = Integer.parseInt(s.substring(i));
        } catch (NumberFormatException e) {
            return null;
        }
        // The row text is one-based, so "A0" is rejected. Integer.parseInt accepts a sign, so
        // "A-3" reaches this check and fails.
        if (row < 1) {
            return null;
        }
        return new ColumnRow(column - 1, row - 1);
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColumnRow && ((ColumnRow) o).column == column && ((ColumnRow) o).row == row;
    }

    @Override
    public int hashCode() {
        return column * 31 + row;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        StringBuilder letters = new StringBuilder();
        int c = column + 1;
        while (c > 0) {
            // Subtracting one before the modulo maps 1..26 to A..Z. For column index 26, c is 27,
            // which gives 'A' with c = 1, then 'A' again, so the result is "AA".
            int rem = (c - 1) % 26;
            letters.insert(0, (char) ('A' + rem));
            c = (c - 1) / 26;
        }
        return letters.toString() + (row + 1);
    }
}
