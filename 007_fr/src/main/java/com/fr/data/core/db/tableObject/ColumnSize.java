package com.fr.data.core.db.tableObject;

import java.io.Serializable;

/**
 * The size of a table column: its length (or precision) and, for decimals, its scale.
 */
public class ColumnSize implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int size;

    private final int scale;

    public ColumnSize(int size) {
        this(size, -1);
    }

    /**
     * @param scale digits after the point, negative for none
     */
    public ColumnSize(int size, int scale) {
        this.size = size;
        this.scale = scale;
    }

    public int getSize() {
        return size;
    }

    public int getScale() {
        return scale;
    }

    /**
     * @return an equal, separate size
     */
    public ColumnSize cloneNew() {
        return new ColumnSize(size, scale);
    }

    /**
     * @return the size as written after a type in DDL, e.g. "(10)" or "(12,2)"
     */
    public String toDDL() {
        if (size <= 0) {
            return "";
        }
        return scale >= 0 ? "(" + size + "," + scale + ")" : "(" + size + ")";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColumnSize && ((ColumnSize) o).size == size && ((ColumnSize) o).scale == scale;
    }

    @Override
    public int hashCode() {
        return size * 31 + scale;
    }

    @Override
    public String toString() {
        return toDDL();
    }
}
