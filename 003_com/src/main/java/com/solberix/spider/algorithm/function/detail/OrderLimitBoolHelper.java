/*
 * Keeps one boolean sort key per row of a top-N set and answers OrderLimitMaxHeap's position-based
 * compares and swaps. add appends values in arrival order, so position k holds the k-th added row
 * until swaps move it. next loads a candidate into cursorValue, compareWithRoot weighs it against
 * position 0, and updateRoot writes it there. getColumnar gathers the values in the order of an
 * offset array.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.BooleanList;
import com.solberix.spider.common.struct.columnar.BoolColumnar;
import com.solberix.utils.CompareUtils;

public class OrderLimitBoolHelper implements OrderLimitHelper {
    private final BooleanList values;
    private boolean isAsc = true;
    private boolean cursorValue;
    private final ColReadService service;

    OrderLimitBoolHelper(ColReadService service) {
        this.values = new BooleanList();
        this.service = service;
    }

    @Override
    public void add(int row) {
        this.values.add(service.getBoolDetailValue(row));
    }

    @Override
    public void setAsc(boolean isAsc) {
        this.isAsc = isAsc;
    }

    @Override
    public int compare(int row1, int row2) {
        // Descending order swaps the arguments: with false at row1 and true at row2, the ascending
        // result is negative and the descending result is positive.
        return this.isAsc ? CompareUtils.compare(values.get(row1), values.get(row2)) : CompareUtils.compare(values.get(row2), values.get(row1));
    }

    @Override
    public void swap(int row1, int row2) {
        boolean temp = values.get(row1);
        this.values.set(row1, this.values.get(row2));
        this.values.set(row2, temp);
    }

    @Override
    public void next(int row) {
        this.cursorValue = service.getBoolDetailValue(row);
    }

    @Override
    public int compareWithRoot() {
        return this.isAsc ? CompareUtils.compare(this.cursorValue, this.values.get(0)) : CompareUtils.compare(this.values.get(0), this.cursorValue);
    }

    @Override
    public void updateRoot() {
        // Call next first, because this writes whatever cursorValue holds; before any next call
        // that value is false.
        this.values.set(0, this.cursorValue);
    }

    @Override
    public Columnar getColumnar(int[] offset) {
        BooleanList newValues = new BooleanList();
        for (int anOffset : offset) {
            newValues.add(this.values.get(anOffset));
        }
        return BoolColumnar.create(newValues);
    }
}
