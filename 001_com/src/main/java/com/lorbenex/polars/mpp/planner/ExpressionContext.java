package com.lorbenex.polars.mpp.planner;

import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.statistics.Statistics;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

/**
 * What statistics estimation sees of one expression: its node, the output columns and statistics
 * of its inputs, and the statistics estimated for the node itself.
 */
public class ExpressionContext {
    private final NodeExpression expression;
    private final List<Statistics> childrenStatistics;
    private Statistics statistics;

    /**
     * The statistics of the inputs are given in input order.
     */
    public ExpressionContext(NodeExpression expression, List<Statistics> childrenStatistics) {
        Preconditions.checkArgument(expression.getInputs().size() == childrenStatistics.size(),
                "%s inputs but %s statistics", expression.getInputs().size(), childrenStatistics.size());
        this.expression = expression;
        this.childrenStatistics = ImmutableList.copyOf(childrenStatistics);
    }

    public BasicNode getOp() {
        return expression.getNode();
    }

    public int arity() {
        return expression.getInputs().size();
    }

    public Statistics getChildStatistics(int index) {
        return childrenStatistics.get(index);
    }

    public ColumnRefSet getChildOutputColumns(int index) {
        return expression.getInputs().get(index).getNode().getOutput();
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }
}
