/*
 * Computes per-node summaries over the array tree from the sort rank of each data model row
 * instead of its value. Ranks are fixed in init from the given values. Nodes at or below the first
 * unique level take their row's rank, and higher nodes fold their children's results with the
 * Operation. Each result is computed on first request and cached in a matrix that starts as NaN.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.cengine.model.summary.execute.Operation;
import com.lorbenex.polars.cengine.model.utils.CastUtils;
import com.lorbenex.polars.cengine.model.utils.CommonUtils;
import com.lorbenex.polars.cengine.model.utils.CompareUtils;
import com.lorbenex.polars.cengine.model.utils.NullUtils;
import com.lorbenex.polars.cengine.model.utils.SizeUtils;

import java.util.Arrays;

import org.openjdk.jol.info.ClassLayout;

public class GistOrderSummaryV2 implements Summary {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(GistOrderSummaryV2.class).instanceSize();
    /**
     * 保存汇总信息的矩阵，里面的每个元素就是创建遍历树的过程中汇总得到的信息
     */
    private double[][] summary;
    /**
     * 保存数据源每一行的值按排序后的名次，用于汇总的运算
     */
    private int[] leafRank;
    private TreeArrayInfo info;
    private Operation operation;

    private GistOrderSummaryV2() {
    }

    public GistOrderSummaryV2(TreeArrayInfo info, Object[] values, Operation operation) {
        this.info = info;
        this.operation = operation;
        init(values);
    }

    /**
     * Can be called again: it replaces both the summary matrix and the rank array, so earlier
     * results are discarded.
     */
    public void init(Object[] values) {
        this.summary = new double[info.getTreeDepth()][];
        for (int col = 0; col < summary.length; col++) {
            this.summary[col] = new double[info.getColumnDeep(col)];
            Arrays.fill(summary[col], Double.NaN);
        }
        this.leafRank = new int[info.getDataModel().getRowSize()];
        fillLeafRanks(values);
    }

    private void fillLeafRanks(Object[] values) {
        // Row indexes are sorted by their values with CompareUtils; Arrays.sort on objects is
        // stable, so equal values keep row order and receive consecutive ranks.
        Integer[] array = CommonUtils.initIndexArray(info.getDataModel().getRowSize());
        Arrays.sort(array, (i1, i2) -> CompareUtils.compare(values[i1], values[i2]));
        for (int i = 0; i < leafRank.length; i++) {
            // Null values still take a position in the sorted order but get a fixed marker rank
            // instead of that position.
            if (values[array[i]] == null) {
                //空值的名次标记
                leafRank[array[i]] = -2147483641;
            } else {
                // The rank is the row's position in sorted order: values 30, 10, 20 sort as rows
                // 1, 2, 0, giving leafRank 2, 0, 1.
                leafRank[array[i]] = i;
            }
        }
    }

    @Override
    public double getSummary(int col, int pos) {
        int infoIndex = info.getInfoIndex(col, pos);
        if (info.isAfterEqualsUniqueColumn(col)) {
            if (NullUtils.isIllegal(summary[col][infoIndex])) {
                // At or below the unique level each node is one row, so infoIndex indexes leafRank
                // directly.
                summary[col][infoIndex] = CastUtils.toDouble(leafRank[infoIndex]);
            }
            return summary[col][infoIndex];
        } else {
            if (NullUtils.isIllegal(summary[col][infoIndex])) {
                // Upper levels are folded from their children on first access, and each child read
                // may recurse further down.
                summary(col, infoIndex);
            }
            return summary[col][infoIndex];
        }
    }

    @Override
    public void flush() {

    }

    private void summary(int column, int infoIndex) {
        int childStart = info.getStartInfo(column, infoIndex);
        int childEnd = info.getEndInfo(column, infoIndex);
        summary[column][infoIndex] = getSummary(column + 1, childStart);
        for (int i = childStart + 1; i <= childEnd; i++) {
            summary[column][infoIndex] = operation.operate(summary[column][infoIndex], getSummary(column + 1, i));
        }
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE +
                SizeUtils.getRetainedSize(summary) +
                SizeUtils.getRetainedSize(leafRank);
    }
}
