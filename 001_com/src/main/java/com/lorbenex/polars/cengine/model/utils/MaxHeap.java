package com.lorbenex.polars.cengine.model.utils;

import com.lorbenex.polars.cengine.model.tree.dmtree.DataModelTree;

/**
 * 最大堆，用于获取最大的指定行（最大K个数）
 *
 */
class MaxHeap {
    /**
     * This heap holds positions, not values, ordered by tree summary so the largest is at the
     * root. The caller's array is reordered in place.
     */
    private final int[] data;
    private final DataModelTree tree;
    private final int col;
    private final int summaryIndex;
    private int size;

    MaxHeap(int[] data, DataModelTree tree, int col, int summaryIndex) {
        this.data = data;
        this.size = data.length;
        this.tree = tree;
        this.col = col;
        this.summaryIndex = summaryIndex;
        buildHeap();
    }

    private void buildHeap() {
        // Sifting runs from the last parent down to the root. For length 7 it visits 2, 1, 0.
        for (int i = (data.length >> 1) - 1; i >= 0; i--) {
            heapify(i);
        }
    }

    private void heapify(int i) {
        final int l = left(i), r = right(i);
        int max = i;

        if (l < size && CompareUtils.compare(tree.getSummary(col, data[l], summaryIndex), tree.getSummary(col, data[i], summaryIndex)) > 0) {
            max = l;
        }
        if (r < size && CompareUtils.compare(tree.getSummary(col, data[r], summaryIndex), tree.getSummary(col, data[max], summaryIndex)) > 0) {
            max = r;
        }
        if (i == max) {
            return;
        }
        swap(i, max);
        heapify(max);
    }

    private int right(int i) {
        // Children of i use 0-based indexing: left is 2i+1 and right is 2i+2, so i = 1 gives 3 and
        // 4.
        return (i + 1) << 1;

    }

    private int left(int i) {
        return ((i + 1) << 1) - 1;
    }

    private void swap(int i, int j) {
        final int tmp = data[i];
        data[i] = data[j];
        data[j] = tmp;
    }

    public int getRoot() {
        return data[0];
    }

    public void setRoot(int root) {
        data[0] = root;
        heapify(0);
    }

    public boolean removeRoot() {
        // The last live element moves to the root and sifts down. The method returns false once no
        // elements remain.
        size--;
        if (size > 0) {
            setRoot(data[size]);
        }
        return size != 0;
    }
}
