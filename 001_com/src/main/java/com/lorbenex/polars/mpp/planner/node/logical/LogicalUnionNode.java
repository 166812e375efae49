/*
 * Models a union in the logical plan. It keeps the union's own output columns and, for each input,
 * the list of columns that input supplies. The public constructor takes children directly and
 * derives the node's ColumnRefSet from outputColumns, while the private constructor takes
 * everything from a Builder. independentNode goes through the Builder, taking this node's lists
 * via withNode0. replaceChildren instead calls the public constructor with the same column lists
 * and the new children. Visitors reach it through visitLogicalUnion.
 */
package com.lorbenex.polars.mpp.planner.node.logical;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class LogicalUnionNode extends LogicalNode {
    private final List<ColumnRefExpression> outputColumns;
    /**
     * Holds one inner list per input, looked up by position in getChildOutputColumns; nothing here
     * checks its size against the number of children.
     */
    private final List<List<ColumnRefExpression>> childrenOutputColumns;

    public LogicalUnionNode(List<List<ColumnRefExpression>> childrenOutputColumns,
                            List<ColumnRefExpression> outputColumns, List<BasicNode> children) {
        // The base node's output set is built from the same outputColumns list that
        // getOutputColumns returns.
        super(NodeType.LOGICAL_UNION, new ColumnRefSet(outputColumns), children);
        this.childrenOutputColumns = ImmutableList.copyOf(childrenOutputColumns);
        this.outputColumns = ImmutableList.copyOf(outputColumns);
    }

    private LogicalUnionNode(LogicalUnionNode.Builder builder) {
        super(NodeType.LOGICAL_UNION, builder);
        // Fields are taken from the builder as they are, because its setters already wrapped them
        // and withNode0 shares the source node's lists; any field never set stays null.
        this.childrenOutputColumns = builder.childrenOutputColumns;
        this.outputColumns = builder.outputColumns;
    }

    public List<ColumnRefExpression> getOutputColumns() {
        return outputColumns;
    }

    public List<List<ColumnRefExpression>> getChildrenOutputColumns() {
        return childrenOutputColumns;
    }

    public List<ColumnRefExpression> getChildOutputColumns(int index) {
        return childrenOutputColumns.get(index);
    }

    @Override
    public BasicNode independentNode() {
        return builder().withNode(this).independent().build();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        return new LogicalUnionNode(childrenOutputColumns, outputColumns, children);
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitLogicalUnion(this, context);
    }

    public static LogicalUnionNode.Builder builder() {
        return new LogicalUnionNode.Builder();
    }

    public static class Builder extends BasicNode.Builder<LogicalUnionNode, LogicalUnionNode.Builder> {
        private List<ColumnRefExpression> outputColumns;
        private List<List<ColumnRefExpression>> childrenOutputColumns;

        public LogicalUnionNode.Builder setOutputColumns(List<ColumnRefExpression> outputColumns) {
            this.outputColumns = ImmutableList.copyOf(outputColumns);
            return this;
        }

        public LogicalUnionNode.Builder setChildrenOutputColumns(
                List<List<ColumnRefExpression>> childrenOutputColumns) {
            this.childrenOutputColumns = ImmutableList.copyOf(childrenOutputColumns);
            return this;
        }

        @Override
        protected void withNode0(LogicalUnionNode node) {
            this.outputColumns = node.outputColumns;
            this.childrenOutputColumns = node.childrenOutputColumns;
        }

        @Override
        public LogicalUnionNode build() {
            return new LogicalUnionNode(this);
        }
    }
}
