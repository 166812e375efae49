/*
 * Holds one double sort key per row of a top-N set, indexed by heap position and read through
 * getDoubleDetailValue. The heap calls compare and swap to order the positions. next,
 * compareWithRoot and updateRoot let a new row be staged, tested against position 0, and written
 * over it. getColumnar then emits the values in the order of an offset array.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.DoubleList;
import com.solberix.spider.common.struct.columnar.DoubleColumnar;
import com.solberix.utils.CompareUtils;

public class OrderLimitDoubleHelper implements OrderLimitHelper {
    private final DoubleList values;
    private boolean isAsc = true;
    private double cursorValue;
    private final ColReadService service;

    OrderLimitDoubleHelper(ColReadService service) {
        this.values = new DoubleList();
        this.service = service;
    }

    @Override
    public void add(int row) {
        this.values.add(service.getDoubleDetailValue(row));
    }

    @Override
    public void setAsc(boolean isAsc) {
        this.isAsc = isAsc;
    }

    @Override
    public int compare(int row1, int row2) {
        // With values 2.5 and 4.0, an ascending compare is negative and a descending compare,
        // which reverses the arguments, is positive.
        return this.isAsc ? CompareUtils.compare(values.get(row1), values.get(row2)) : CompareUtils.compare(values.get(row2), values.get(row1));
    }

    @Override
    public void swap(int row1, int row2) {
        double temp = values.get(row1);
        this.values.set(row1, this.values.get(row2));
        this.values.set(row2, temp);
    }

    @Override
    public void next(int row) {
        this.cursorValue = service.getDoubleDetailValue(row);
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
        DoubleList newValues = new DoubleList();
        // The result has one entry per offset, and each offset must be below the number of added
        // values.
        for (int anOffset : offset) {
            newValues.add(this.values.get(anOffset));
        }
        return DoubleColumnar.create(newValues);
    }
}
