/*
 * Row holding no values: every column reads as null, all instances are equal to one another, and
 * each hashes to zero.
 */
package com.lorbenex.polars.cengine.model.row;

public class EmptyRowData implements RowData {

    @Override
    public Object getData(int col) {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof EmptyRowData;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
