/*
 * Identity row mapping: each row maps to itself, and rowSize only reports the count it was given,
 * with no bounds check.
 */
package com.lorbenex.spider.column.common.index;

import com.lorbenex.spider.column.api.Index;

public class DefaultIndex implements Index {
    private int rowSize;

    public DefaultIndex(int rowSize) {
        this.rowSize = rowSize;
    }

    @Override
    public int realRow(int row) {
        return row;
    }

    @Override
    public int rowSize() {
        return rowSize;
    }
}
