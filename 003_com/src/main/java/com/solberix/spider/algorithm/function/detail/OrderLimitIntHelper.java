/*
 * Holds one int sort key per row of a top-N set, read with getIntDetailValue and kept aligned with
 * the heap's positions. compare and swap serve heap ordering. next stages a new row's value,
 * compareWithRoot compares it with position 0, and updateRoot replaces position 0 with it.
 * getColumnar returns an int column in the order of an offset array.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.IntList;
import com.solberix.spider.common.struct.columnar.IntColumnar;
import com.solberix.utils.CompareUtils;

public class OrderLimitIntHelper implements OrderLimitHelper {
    private final IntList values;
    private boolean isAsc = true;
    private int cursorValue;
    private final ColReadService service;

    OrderLimitIntHelper(ColReadService service) {
        this.values = new IntList();
        this.service = service;
    }

    @Override
    public void add(int row) {
        this.values.add(service.getIntDetailValue(row));
    }

    @Override
    public void setAsc(boolean isAsc) {
        this.isAsc = isAsc;
    }

    @Override
    public int compare(int row1, int row2) {
        // With values 5 and 8, ascending gives a negative result and descending, which swaps the
        // operands, gives a positive one.
        return this.isAsc ? CompareUtils.compare(values.get(row1), values.get(row2)) : CompareUtils.compare(values.get(row2), values.get(row1));
    }

    @Override
    public void swap(int row1, int row2) {
        int temp = values.get(row1);
        this.values.set(row1, this.values.get(row2));
        this.values.set(row2, temp);
    }

    @Override
    public void next(int row) {
        this.cursorValue = service.getIntDetailValue(row);
    }

    @Override
    public int compareWithRoot() {
        return this.isAsc ? CompareUtils.compare(this.cursorValue, this.values.get(0)) : CompareUtils.compare(this.values.get(0), this.cursorValue);
    }

    @Override
    public void updateRoot() {
        // The heap's updateRoot calls this, so next must already have loaded the replacement
        // value.
        this.values.set(0, this.cursorValue);
    }

    @Override
    public Columnar getColumnar(int[] offset) {
        IntList newValues = new IntList();
        for (int anOffset : offset) {
            newValues.add(this.values.get(anOffset));
        }
        return IntColumnar.create(newValues);
    }
}
