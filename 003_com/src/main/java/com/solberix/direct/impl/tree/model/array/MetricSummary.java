package com.solberix.direct.impl.tree.model.array;

import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.direct.impl.executor.operation.TotalOperation;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

/**
 * A metric computed between targets: a leaf node takes the gist's value, and a node above totals
 * the values of its children with the metric's total operation.
 */
public class MetricSummary extends AbstractTreeTableCalSummary {

    private final TargetProperty property;
    private final TotalOperation totalOperation;

    public MetricSummary(TreeArrayInfo info, TargetProperty property, TotalOperation totalOperation) {
        super(info, 0);
        this.property = property;
        this.totalOperation = totalOperation;
    }

    @Override
    protected double calculate(int col, int pos) {
        if (col >= info.getDimensionSize()) {
            return gist(col, pos);
        }
        int start = info.getStartChildPos(col, pos);
        int end = info.getEndChildPos(col, pos);
        if (start < 0) {
            return gist(col, pos);
        }
        double[] values = new double[end - start + 1];
        for (int p = start; p <= end; p++) {
            values[p - start] = getSummary(col + 1, p);
        }
        totalOperation.init();
        for (double value : values) {
            totalOperation.add(value);
        }
        return totalOperation.getSummary();
    }
}
