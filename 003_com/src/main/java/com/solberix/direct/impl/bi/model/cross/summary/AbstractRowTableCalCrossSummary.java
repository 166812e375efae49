package com.solberix.direct.impl.bi.model.cross.summary;

import com.solberix.api.model.DataModelTree;
import com.solberix.utils.data.NullUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleSupplier;

/**
 * A table calculation down the row (y) tree within one column (x) node, like the tree
 * calculations of a column. Values are cached per column node and dropped by flush.
 */
public abstract class AbstractRowTableCalCrossSummary extends AbstractTableCalCrossSummary {

    private final Map<ColKey, double[][]> map = new HashMap<>();
    private final Map<ColKey, double[]> columnValues = new HashMap<>();

    protected AbstractRowTableCalCrossSummary(CrossInfo crossInfo) {
        this.crossInfo = crossInfo;
    }

    @Override
    public double getShowSummary(int rowColumn, int rowPos, int colColumn, int colPos) {
        double[][] values = map.computeIfAbsent(new ColKey(colColumn, colPos), k -> initValues());
        if (NullUtils.isIllegal(values[rowColumn][rowPos])) {
            values[rowColumn][rowPos] = calculate(rowColumn, rowPos, colColumn, colPos);
        }
        return values[rowColumn][rowPos];
    }

    protected abstract double calculate(int rowColumn, int rowPos, int colColumn, int colPos);

    @Override
    public void flush() {
        map.clear();
        columnValues.clear();
    }

    /**
     * A value of the whole row column within the column node (the same for all its row nodes),
     * computed once.
     */
    protected double columnValue(int rowColumn, int colColumn, int colPos, DoubleSupplier compute) {
        double[] values = columnValues.computeIfAbsent(new ColKey(colColumn, colPos), k -> {
            double[] v = new double[rowTree().getDimensionSize() + 1];
            Arrays.fill(v, Double.NaN);
            return v;
        });
        if (Double.isNaN(values[rowColumn])) {
            values[rowColumn] = compute.getAsDouble();
        }
        return values[rowColumn];
    }

    protected double gist(int rowColumn, int rowPos, int colColumn, int colPos) {
        return gistSummary.getSummary(colColumn, colPos, rowColumn, rowPos);
    }

    protected static boolean isNull(double value) {
        return NullUtils.isNull(value) || NullUtils.isIllegal(value);
    }

    protected DataModelTree rowTree() {
        return crossInfo.getRowTree();
    }

    protected int columnSize(int rowColumn) {
        return rowColumn == 0 ? 1 : rowTree().getColumnDeep(rowColumn);
    }

    private int parentPos(int rowColumn, int rowPos) {
        if (rowColumn == 1) {
            return 0;
        }
        return rowTree().getPosByInfo(rowColumn - 1, rowTree().getFatherInfo(rowColumn, rowPos));
    }

    /**
     * First position of the row node and its siblings.
     */
    protected int groupStart(int rowColumn, int rowPos) {
        if (rowColumn == 0) {
            return 0;
        }
        int parentColumn = rowColumn - 1;
        return rowTree().getChildStart(parentColumn, rowTree().getInfoByPos(parentColumn, parentPos(rowColumn, rowPos)));
    }

    /**
     * Last position (inclusive) of the row node and its siblings.
     */
    protected int groupEnd(int rowColumn, int rowPos) {
        if (rowColumn == 0) {
            return 0;
        }
        int parentColumn = rowColumn - 1;
        return rowTree().getChildEnd(parentColumn, rowTree().getInfoByPos(parentColumn, parentPos(rowColumn, rowPos)));
    }

    private record ColKey(int colColumn, int colPos) {
    }
}
