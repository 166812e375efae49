/*
 * Keeps, for one column, the integer index that getDicIndexByRow returns per row, and sorts by
 * that integer rather than by the value it refers to. Positions follow add order and the heap's
 * swaps. next, compareWithRoot and updateRoot stage a candidate and test it against position 0.
 * getColumnar reorders the indexes and hands them to GroupFunctionUtils to build the output
 * column.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.IntList;
import com.solberix.spider.algorithm.function.GroupFunctionUtils;
import com.solberix.utils.CompareUtils;

public class OrderLimitIndexHelper implements OrderLimitHelper {
    private final IntList indexList;
    private boolean isAsc = true;
    private int cursorValue;
    private final ColReadService service;

    OrderLimitIndexHelper(ColReadService service) {
        this.indexList = new IntList();
        this.service = service;
    }

    @Override
    public void add(int row) {
        indexList.add(service.getDicIndexByRow(row));
    }

    @Override
    public void setAsc(boolean isAsc) {
        this.isAsc = isAsc;
    }

    @Override
    public int compare(int row1, int row2) {
        // Ascending order puts smaller index numbers first. For example, with 4 and 9, ascending
        // is negative and descending is positive.
        return this.isAsc ? CompareUtils.compare(indexList.get(row1), indexList.get(row2)) : CompareUtils.compare(indexList.get(row2), indexList.get(row1));
    }

    @Override
    public void swap(int row1, int row2) {
        int temp = indexList.get(row1);
        this.indexList.set(row1, this.indexList.get(row2));
        this.indexList.set(row2, temp);
    }

    @Override
    public void next(int row) {
        this.cursorValue = service.getDicIndexByRow(row);
    }

    @Override
    public int compareWithRoot() {
        return this.isAsc ? CompareUtils.compare(this.cursorValue, this.indexList.get(0)) : CompareUtils.compare(this.indexList.get(0), this.cursorValue);
    }

    @Override
    public void updateRoot() {
        this.indexList.set(0, this.cursorValue);
    }

    @Override
    public Columnar getColumnar(int[] offset) {
        // The output length comes from indexList.size(), so offset needs at least that many
        // entries. For example, with three stored indexes and offset {2,0,1}, the result holds the
        // indexes from positions 2, 0 and 1.
        int[] newIndexs = new int[indexList.size()];
        for (int i = 0; i < newIndexs.length; i++) {
            newIndexs[i] = indexList.get(offset[i]);
        }
        return GroupFunctionUtils.getGroupColumnar(service, newIndexs);
    }
}
