/*
 * Stores one long sort key per row of a top-N set, read through getLongDetailValue. Positions
 * match the heap's data slots because the heap calls swap on every helper together. next stages a
 * candidate, compareWithRoot tests it against position 0, and updateRoot writes it there.
 * getColumnar builds a long column from positions listed in an offset array.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.LongList;
import com.solberix.spider.common.struct.columnar.LongColumnar;
import com.solberix.utils.CompareUtils;

public class OrderLimitLongHelper implements OrderLimitHelper {
    private final LongList values;
    private boolean isAsc = true;
    private long cursorValue;
    private final ColReadService service;

    OrderLimitLongHelper(ColReadService service) {
        this.values = new LongList();
        this.service = service;
    }

    @Override
    public void add(int row) {
        this.values.add(service.getLongDetailValue(row));
    }

    @Override
    public void setAsc(boolean isAsc) {
        this.isAsc = isAsc;
    }

    @Override
    public int compare(int row1, int row2) {
        // With 10L and 20L, ascending returns negative and descending returns positive, because
        // the arguments are reversed.
        return this.isAsc ? CompareUtils.compare(values.get(row1), values.get(row2)) : CompareUtils.compare(values.get(row2), values.get(row1));
    }

    @Override
    public void swap(int row1, int row2) {
        long temp = values.get(row1);
        this.values.set(row1, this.values.get(row2));
        this.values.set(row2, temp);
    }

    @Override
    public void next(int row) {
        this.cursorValue = service.getLongDetailValue(row);
    }

    @Override
    public int compareWithRoot() {
        return this.isAsc ? CompareUtils.compare(this.cursorValue, this.values.get(0)) : CompareUtils.compare(this.values.get(0), this.cursorValue);
    }

    @Override
    public void updateRoot() {
        this.values.set(0, this.cursorValue);
    }

    @Override
    public Columnar getColumnar(int[] offset) {
        LongList newValues = new LongList();
        for (int anOffset : offset) {
            // Each offset must be a valid position below the number of added values; duplicates
            // are copied as often as they appear.
            newValues.add(this.values.get(anOffset));
        }
        return LongColumnar.create(newValues);
    }
}
