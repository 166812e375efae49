/*
 * Marks the columns a plan finally emits, kept as an ordered, immutable list of column references
 * over one input. In the public constructor, the base node's output set is built from that same
 * list.
 */
package com.lorbenex.polars.mpp.planner.node.logical;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

/**
 * 逻辑输出的算子
 */
public class LogicalOutputNode extends LogicalNode {

    // 输出的列
    private final List<ColumnRefExpression> outputList;

    public LogicalOutputNode(List<ColumnRefExpression> outputList, BasicNode source) {
        // The output set is built from outputList, so for nodes made here the two always describe
        // the same columns.
        super(NodeType.LOGICAL_OUTPUT, new ColumnRefSet(outputList), ImmutableList.of(source));
        this.outputList = ImmutableList.copyOf(outputList);
    }

    private LogicalOutputNode(Builder builder) {
        super(NodeType.LOGICAL_OUTPUT, builder);
        this.outputList = ImmutableList.copyOf(builder.outputList);
    }

    @Override
    public BasicNode independentNode() {
        return builder().withNode(this).independent().build();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        Preconditions.checkState(children.size() == 1);
        // Goes through the public constructor, so the output set is rebuilt from the kept list
        // while the new single input replaces the old one.
        return new LogicalOutputNode(outputList, children.get(0));
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitLogicalOutput(this, context);
    }

    public List<ColumnRefExpression> getOutputList() {
        return outputList;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends BasicNode.Builder<LogicalOutputNode, Builder> {

        /**
         * Has no setter; it is filled only by withNode0 when the builder is seeded from an
         * existing node.
         */
        private List<ColumnRefExpression> outputList;

        @Override
        protected void withNode0(LogicalOutputNode node) {
            this.outputList = node.outputList;
        }

        @Override
        public LogicalOutputNode build() {
            return new LogicalOutputNode(this);
        }
    }
}
