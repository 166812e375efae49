/*
 * Keeps one String sort key per row of a top-N set, read with getDetailValue and cast, in the same
 * position order as the heap. compare and swap serve heap ordering. next stages a candidate row,
 * compareWithRoot checks it against position 0, and updateRoot stores it there. getColumnar emits
 * a string column in the order of an offset array.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.common.struct.columnar.StringColumnar;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderLimitStringHelper implements OrderLimitHelper {
    private final List<String> values;
    private boolean isAsc = true;
    private String cursorValue;
    private final ColReadService service;
    OrderLimitStringHelper(ColReadService service) {
        this.values = new ArrayList<>();
        this.service = service;
    }
    @Override
    public void add(int row) {
        // The cast throws ClassCastException if the service returns a non-String value.
        this.values.add((String) service.getDetailValue(row));
    }
    @Override
    public void setAsc(boolean isAsc) {
        this.isAsc = isAsc;
    }
    @Override
    public int compare(int row1, int row2) {
        return this.isAsc ? CompareUtils.compare(values.get(row1), values.get(row2)) : CompareUtils.compare(values.get(row2), values.get(row1));
    }
    @Override
    public void swap(int row1, int row2) {
        String temp = values.get(row1);
        this.values.set(row1, this.values.get(row2));
        this.values.set(row2, temp);
    }
    @Override
    public void next(int row) {
        this.cursorValue = (String) service.getDetailValue(row);
    }
    @Override
    public int compareWithRoot() {
        // A positive result means the staged string sorts after the root under the chosen
        // direction.
        return this.isAsc ? CompareUtils.compare(this.cursorValue, this.values.get(0)) : CompareUtils.compare(this.values.get(0), this.cursorValue);
    }
    @Override
    public void updateRoot() {
        this.values.set(0, this.cursorValue);
    }
    @Override
    public Columnar getColumnar(int[] offset) {
        List<String> newValues = new ArrayList<>(offset.length);
        for (int anOffset : offset) {
            newValues.add(this.values.get(anOffset));
        }
        return StringColumnar.create(newValues);
    }
}
