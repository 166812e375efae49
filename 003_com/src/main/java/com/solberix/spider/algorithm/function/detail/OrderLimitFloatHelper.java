/*
 * Stores one float sort key per row of a top-N set, kept in step with the heap's positions so that
 * compare and swap act on the same slots. A candidate row is read by next, weighed against
 * position 0 by compareWithRoot, and written there by updateRoot. getColumnar outputs a float
 * column in a given position order.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.FloatList;
import com.solberix.spider.common.struct.columnar.FloatColumnar;
import com.solberix.utils.CompareUtils;

public class OrderLimitFloatHelper implements OrderLimitHelper {
    private final FloatList values;
    private boolean isAsc = true;
    private float cursorValue;
    private final ColReadService service;

    OrderLimitFloatHelper(ColReadService service) {
        this.values = new FloatList();
        this.service = service;
    }

    @Override
    public void add(int row) {
        this.values.add(service.getFloatDetailValue(row));
    }

    @Override
    public void setAsc(boolean isAsc) {
        this.isAsc = isAsc;
    }

    @Override
    public int compare(int row1, int row2) {
        // Reversing the operands gives descending order without a separate comparator: 1.0f
        // against 3.0f is negative ascending, positive descending.
        return this.isAsc ? CompareUtils.compare(values.get(row1), values.get(row2)) : CompareUtils.compare(values.get(row2), values.get(row1));
    }

    @Override
    public void swap(int row1, int row2) {
        float temp = values.get(row1);
        this.values.set(row1, this.values.get(row2));
        this.values.set(row2, temp);
    }

    @Override
    public void next(int row) {
        this.cursorValue = service.getFloatDetailValue(row);
    }

    @Override
    public int compareWithRoot() {
        return this.isAsc ? CompareUtils.compare(this.cursorValue, this.values.get(0)) : CompareUtils.compare(this.values.get(0), this.cursorValue);
    }

    @Override
    public void updateRoot() {
        // This relies on a prior next call; if none has run, cursorValue is 0.0f.
        this.values.set(0, this.cursorValue);
    }

    @Override
    public Columnar getColumnar(int[] offset) {
        FloatList newValues = new FloatList();
        for (int anOffset : offset) {
            newValues.add(this.values.get(anOffset));
        }
        return FloatColumnar.create(newValues);
    }
}
