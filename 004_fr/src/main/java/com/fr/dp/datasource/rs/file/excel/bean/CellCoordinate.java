/*
 * Immutable row and column pair. Equality and hash both depend only on the two numbers, so
 * coordinates with equal values find the same map entry.
 */
package com.fr.dp.datasource.rs.file.excel.bean;

import java.util.Objects;

/**
 * Zero-based row and column of a sheet cell. Usable as a map key.
 */
public class CellCoordinate {

    private final int row;

    private final int column;

    public CellCoordinate(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /**
     * Returns an equal but separate instance. Because neither field can change, the copy behaves
     * exactly like the original.
     */
    public CellCoordinate copy() {
        return new CellCoordinate(row, column);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CellCoordinate)) {
            return false;
        }
        CellCoordinate that = (CellCoordinate) o;
        return row == that.row && column == that.column;
    }

    @Override
    public int hashCode() {
        return Objects.hash(row, column);
    }

    @Override
    public String toString() {
        // Prints as (row,column), for example (2,5).
        return "(" + row + "," + column + ")";
    }
}
