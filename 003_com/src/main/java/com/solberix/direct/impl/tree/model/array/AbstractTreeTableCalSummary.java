package com.solberix.direct.impl.tree.model.array;

import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;
import com.solberix.utils.data.NullUtils;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

/**
 * A table calculation over the nodes of a tree column. Values are cached per column and position
 * and dropped by flush, since most calculations follow the node order.
 */
public abstract class AbstractTreeTableCalSummary extends AbstractTableCalSummary {

    protected final TreeArrayInfo info;
    protected final int expandSize;
    private double[][] cache;
    private double[] columnValues;

    protected AbstractTreeTableCalSummary(TreeArrayInfo info, int expandSize) {
        this.info = info;
        this.expandSize = expandSize;
    }

    @Override
    public double getSummary(int col, int pos) {
        if (cache == null) {
            cache = new double[info.getTreeDepth()][];
        }
        if (cache[col] == null) {
            cache[col] = new double[col == 0 ? 1 : info.getColumnDeep(col)];
            Arrays.fill(cache[col], Double.NaN);
        }
        if (Double.isNaN(cache[col][pos])) {
            cache[col][pos] = calculate(col, pos);
        }
        return cache[col][pos];
    }

    protected abstract double calculate(int col, int pos);

    @Override
    public void flush() {
        cache = null;
        columnValues = null;
    }

    /**
     * A value of the whole column (the same for all its nodes), computed once per column.
     */
    protected double columnValue(int col, IntToDoubleFunction compute) {
        if (columnValues == null) {
            columnValues = new double[info.getTreeDepth()];
            Arrays.fill(columnValues, Double.NaN);
        }
        if (Double.isNaN(columnValues[col])) {
            columnValues[col] = compute.applyAsDouble(col);
        }
        return columnValues[col];
    }

    protected double gist(int col, int pos) {
        return gistSummary.getSummary(col, pos);
    }

    protected static boolean isNull(double value) {
        return NullUtils.isNull(value) || NullUtils.isIllegal(value);
    }

    /**
     * Positions of a column: the root column has only the root.
     */
    protected int columnSize(int col) {
        return col == 0 ? 1 : info.getColumnDeep(col);
    }

    /**
     * First position of the node and its siblings (the children of its parent).
     */
    protected int groupStart(int col, int pos) {
        if (col == 0) {
            return 0;
        }
        return info.getStartChildPos(col - 1, parentPos(col, pos));
    }

    /**
     * Last position (inclusive) of the node and its siblings.
     */
    protected int groupEnd(int col, int pos) {
        if (col == 0) {
            return 0;
        }
        return info.getEndChildPos(col - 1, parentPos(col, pos));
    }

    private int parentPos(int col, int pos) {
        if (col == 1) {
            return 0;
        }
        int parentInfo = info.getFatherInfoIndex(col, info.getInfoIndex(col, pos));
        return info.getPosByInfoIndex(col - 1, parentInfo);
    }
}
