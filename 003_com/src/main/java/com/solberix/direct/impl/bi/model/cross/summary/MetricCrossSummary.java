/*
 * Computes a metric cell of a cross table by walking down the trees: calculate descends the row
 * tree first and turns to the column tree only once the row sits at its last dimension column. An
 * inner cell is therefore the total of its row children whenever it has any. Child values come
 * from getShowSummary one column deeper, and a node without children falls back to gist. The one
 * totalOperation is shared by every cell and is reset on each call.
 */
package com.solberix.direct.impl.bi.model.cross.summary;

import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.executor.operation.TotalOperation;

/**
 * A metric computed between targets: a cell of two leaf nodes takes the gist's value; any other
 * cell totals the values of its row children (or, at a row leaf, its column children) with the
 * metric's total operation.
 */
public class MetricCrossSummary extends AbstractRowTableCalCrossSummary {

    private final TargetProperty property;
    private final TotalOperation totalOperation;

    public MetricCrossSummary(CrossInfo crossInfo, TargetProperty property, TotalOperation totalOperation) {
        super(crossInfo);
        this.property = property;
        this.totalOperation = totalOperation;
    }

    /**
     * Child values are gathered into an array before totalOperation is touched, so any nested
     * calculation reached through getShowSummary that reuses the same operation has finished
     * before init resets it.
     */
    @Override
    protected double calculate(int rowColumn, int rowPos, int colColumn, int colPos) {
        DataModelTree rowTree = crossInfo.getRowTree();
        DataModelTree colTree = crossInfo.getColTree();
        double[] values;
        if (rowColumn < rowTree.getDimensionSize()) {
            int info = rowTree.getInfoByPos(rowColumn, rowPos);
            int start = rowTree.getChildStart(rowColumn, info);
            int end = rowTree.getChildEnd(rowColumn, info);
            // A negative child start marks a node with no children; the cell then reads its own
            // value instead of a total.
            if (start < 0) {
                return gist(rowColumn, rowPos, colColumn, colPos);
            }
            // start and end are both inclusive, so children at 4 to 6 give three values.
            values = new double[end - start + 1];
            for (int p = start; p <= end; p++) {
                values[p - start] = getShowSummary(rowColumn + 1, p, colColumn, colPos);
            }
        } else if (colColumn < colTree.getDimensionSize()) {
            int info = colTree.getInfoByPos(colColumn, colPos);
            int start = colTree.getChildStart(colColumn, info);
            int end = colTree.getChildEnd(colColumn, info);
            if (start < 0) {
                return gist(rowColumn, rowPos, colColumn, colPos);
            }
            values = new double[end - start + 1];
            for (int p = start; p <= end; p++) {
                values[p - start] = getShowSummary(rowColumn, rowPos, colColumn + 1, p);
            }
        } else {
            return gist(rowColumn, rowPos, colColumn, colPos);
        }
        totalOperation.init();
        for (double value : values) {
            totalOperation.add(value);
        }
        return totalOperation.getSummary();
    }
}
