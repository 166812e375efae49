/*
 * Selects, within a contiguous range of positions of a DataModelTree, the n positions with the
 * largest or smallest summary value, also including ties with the n-th value. Each method fills an
 * array with posStart..posEnd and builds a heap over it keyed by tree.getSummary(col, position,
 * summaryIndex). It takes up to n roots, then keeps taking roots while they compare equal to the
 * last one taken. The result is sorted by position, not by summary.
 */
package com.lorbenex.polars.cengine.model.utils;

import com.lorbenex.polars.cengine.model.tree.dmtree.DataModelTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RankTopUtils {

    /**
     * 获取指定范围最大的前N个int元素（与第N个值相同的也一并返回）
     *
     * @param tree         树结构
     * @param col          维度列
     * @param n            前n个
     * @param summaryIndex summary下标
     * @param posStart     范围起点
     * @param posEnd       范围终点
     * @return 位置数组，升序
     */
    public static int[] topN(DataModelTree tree, int col, int n, int summaryIndex, int posStart, int posEnd) {
        // An inverted range or a non-positive n returns an empty array; otherwise at least one
        // position is taken, so topN.get(size - 1) below always has an element.
        if (posStart > posEnd || n <= 0) {
            return new int[0];
        }
        int[] arrays = new int[posEnd - posStart + 1];
        for (int i = 0; i < arrays.length; i++) {
            arrays[i] = posStart + i;
        }

        MaxHeap heap = new MaxHeap(arrays, tree, col, summaryIndex);
        // An n larger than the range is clamped to the range length.
        int topNLength = Math.min(n, arrays.length);
        List<Integer> topN = new ArrayList<>();

        boolean isNotEmptyHeap = true;
        for (int i = 0; i < topNLength && isNotEmptyHeap; i++) {
            topN.add(heap.getRoot());
            isNotEmptyHeap = heap.removeRoot();
        }
        double lastTopNSummary = tree.getSummary(col, topN.get(topN.size() - 1), summaryIndex);

        // Ties with the n-th value extend the result. For summaries 5, 3, 3, 1 and n = 2, the
        // positions holding 5 and 3 are taken first. The second 3 also matches, and the loop stops
        // at 1, returning three positions.
        while (isNotEmptyHeap) {
            if (CompareUtils.compare(lastTopNSummary, tree.getSummary(col, heap.getRoot(), summaryIndex)) != 0) {
                break;
            }
            topN.add(heap.getRoot());
            isNotEmptyHeap = heap.removeRoot();
        }

        int[] topNArray = topN.stream().mapToInt(Integer::intValue).toArray();
        // Sorting by position discards the summary order in which positions were taken.
        Arrays.sort(topNArray);
        return topNArray;
    }

    /**
     * 获取指定范围最小的N个int元素（与第N个值相同的也一并返回）
     *
     * @param tree         树结构
     * @param col          维度列
     * @param n            后n个
     * @param summaryIndex summary下标
     * @param posStart     范围起点
     * @param posEnd       范围终点
     * @return 位置数组，升序
     */
    public static int[] bottomN(DataModelTree tree, int col, int n, int summaryIndex, int posStart, int posEnd) {
        if (posStart > posEnd || n <= 0) {
            return new int[0];
        }
        int[] arrays = new int[posEnd - posStart + 1];
        for (int i = 0; i < arrays.length; i++) {
            arrays[i] = posStart + i;
        }

        MinHeap heap = new MinHeap(arrays, tree, col, summaryIndex);
        int bottomNLength = Math.min(n, arrays.length);
        List<Integer> bottomN = new ArrayList<>();

        boolean isNotEmptyHeap = true;
        for (int i = 0; i < bottomNLength && isNotEmptyHeap; i++) {
            bottomN.add(heap.getRoot());
            isNotEmptyHeap = heap.removeRoot();
        }
        // Summary of the last position taken; any remaining roots equal to it are ties to be
        // added.
        double lastBottomNSummary = tree.getSummary(col, bottomN.get(bottomN.size() - 1), summaryIndex);

        while (isNotEmptyHeap) {
            if (CompareUtils.compare(lastBottomNSummary, tree.getSummary(col, heap.getRoot(), summaryIndex)) != 0) {
                break;
            }
            bottomN.add(heap.getRoot());
            isNotEmptyHeap = heap.removeRoot();
        }

        int[] bottomNArray = bottomN.stream().mapToInt(Integer::intValue).toArray();
        Arrays.sort(bottomNArray);
        return bottomNArray;
    }
}
