/*
 * Computes output columns from expressions over one input. Each key of columnRefMap is a column
 * reference the node produces, and each value is the row expression that yields it. The public
 * constructor stores the caller's map as given, while Builder.setColumnRefMap takes an immutable
 * copy. replaceChildren keeps the map and output set and swaps only the input, and equality adds
 * the map to the base comparison.
 */
package com.lorbenex.polars.mpp.planner.node.logical;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LogicalProjectNode extends LogicalNode {

    private final Map<ColumnRefExpression, RowExpression> columnRefMap;

    public LogicalProjectNode(Map<ColumnRefExpression, RowExpression> columnRefMap,
                              ColumnRefSet output,
                              BasicNode source) {
        super(NodeType.LOGICAL_PROJECT, output, ImmutableList.of(source));
        // No copy is made here, so a mutable map passed in stays shared with the caller, and later
        // changes to it show through getColumnRefMap.
        this.columnRefMap = columnRefMap;
    }

    private LogicalProjectNode(Builder builder) {
        super(NodeType.LOGICAL_PROJECT, builder);
        this.columnRefMap = builder.columnRefMap;
    }

    public Map<ColumnRefExpression, RowExpression> getColumnRefMap() {
        return columnRefMap;
    }

    @Override
    public BasicNode independentNode() {
        return builder().withNode(this).independent().build();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        Preconditions.checkState(children.size() == 1);
        // Exactly one input is allowed; the rebuilt node shares this node's map and output set.
        return new LogicalProjectNode(columnRefMap, output, children.get(0));
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitLogicalProject(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!super.equals(o)) {
            return false;
        }
        LogicalProjectNode that = (LogicalProjectNode) o;
        return columnRefMap.equals(that.columnRefMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnRefMap);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends BasicNode.Builder<LogicalProjectNode, Builder> {

        private Map<ColumnRefExpression, RowExpression> columnRefMap;

        public Builder setColumnRefMap(Map<ColumnRefExpression, RowExpression> columnRefMap) {
            // The copy means later changes to the caller's map do not reach nodes built from this
            // builder.
            this.columnRefMap = ImmutableMap.copyOf(columnRefMap);
            return this;
        }

        @Override
        protected void withNode0(LogicalProjectNode node) {
            // Shares the existing node's map reference instead of copying it.
            this.columnRefMap = node.columnRefMap;
        }

        @Override
        public LogicalProjectNode build() {
            return new LogicalProjectNode(this);
        }
    }

}
