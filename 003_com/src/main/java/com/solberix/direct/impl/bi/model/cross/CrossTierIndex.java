package com.solberix.direct.impl.bi.model.cross;

import java.io.Serializable;
import java.util.Objects;

/**
 * The depth of a tier of a cross table: how many x dimensions and y dimensions it groups by.
 */
public class CrossTierIndex implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int xColumn;
    private final int yColumn;

    public CrossTierIndex(int xColumn, int yColumn) {
        this.xColumn = xColumn;
        this.yColumn = yColumn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CrossTierIndex)) {
            return false;
        }
        CrossTierIndex that = (CrossTierIndex) o;
        return xColumn == that.xColumn && yColumn == that.yColumn;
    }

    @Override
    public int hashCode() {
        return Objects.hash(xColumn, yColumn);
    }

    @Override
    public String toString() {
        return "(" + xColumn + ", " + yColumn + ")";
    }
}
