/*
 * A sort spec held as two parallel arrays: position i gives a select-column index and whether that
 * key sorts ascending. size is the number of sort keys.
 */
package com.solberix.spider.algorithm.context;

public final class Order {

    private final int[] cols;
    private final boolean[] isAsc;

    public Order(int[] cols, boolean[] isAsc) {
        this.cols = cols;
        this.isAsc = isAsc;
    }

    public boolean isAsc(int index) {
        return isAsc[index];
    }

    public int orderCol(int index) {
        return cols[index];
    }

    public int size() {
        return cols.length;
    }
}
