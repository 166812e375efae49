/*
 * Maintains a binary max-heap over positions, using several typed helpers as sort columns ranked
 * by the Order info. Every swap moves the data entry and each helper's value together, which keeps
 * the positions aligned. The constructor heapifies the given entries. updateRoot pushes each
 * helper's staged value into position 0 and sifts it down. sortResult returns the positions sorted
 * by the same multi-column comparison.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.base.list.IntList;
import com.solberix.spider.algorithm.context.Order;

import java.util.Arrays;

public class OrderLimitMaxHeap {

    private final IntList data;
    private final OrderLimitHelper[] orderHelpers;
    private final Order info;

    OrderLimitMaxHeap(IntList data, OrderLimitHelper[] orderHelpers, Order info) {
        this.data = data;
        this.orderHelpers = orderHelpers;
        this.info = info;
        buildHeap();
    }

    private void buildHeap() {
        // This starts from the last parent node. For example, a size of 5 gives (5>>1)-1 = 1, so
        // positions 1 and then 0 are sifted down.
        for (int i = (data.size() >> 1) - 1; i >= 0; i--) {
            heapify(i);
        }
    }

    private void heapify(int i) {
        int l = left(i);
        int r = right(i);
        int max = i;
        if (l < data.size() && compareRow(l, i) > 0) {
            max = l;
        }
        // Comparing r against max, not i, picks the larger child when both children beat the
        // parent.
        if (r < data.size() && compareRow(r, max) > 0) {
            max = r;
        }
        if (i == max) {
            return;
        }
        swap(i, max);
        heapify(max);
    }

    private int compareRow(int row1, int row2) {
        int result = 0;
        // Later order columns are consulted only on ties. If every column ties, or info has no
        // columns, the result is 0.
        for (int i = 0; i < info.size(); i++) {
            int col = info.orderCol(i);
            result = orderHelpers[col].compare(row1, row2);
            if (result != 0) {
                return result;
            }
        }
        return result;
    }

    private int right(int i) {
        // For 0-based positions, position 0 has children 1 and 2, and position 1 has children 3
        // and 4.
        return (i + 1) << 1;
    }

    private int left(int i) {
        return ((i + 1) << 1) - 1;
    }

    private void swap(int i, int j) {
        int tmp = data.get(i);
        this.data.set(i, data.get(j));
        this.data.set(j, tmp);
        for (OrderLimitHelper column : orderHelpers) {
            column.swap(i, j);
        }
    }

    public void updateRoot() {
        for (OrderLimitHelper column : orderHelpers) {
            column.updateRoot();
        }
        // Only the root changed, so a single sift-down from 0 restores the heap property.
        heapify(0);
    }

    public int[] sortResult() {
        Integer[] integers = new Integer[data.size()];
        for (int i = 0; i < integers.length; i++) {
            integers[i] = i;
        }
        // Arrays.sort on objects is stable, so positions that compare equal keep their index
        // order.
        Arrays.sort(integers, this::compareRow);
        int[] offset = new int[integers.length];
        for (int i = 0; i < offset.length; i++) {
            offset[i] = integers[i];
        }
        return offset;
    }
}
