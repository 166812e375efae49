/*
 * Logical filter node over one child that keeps a row predicate and an output set. The predicate
 * is assigned to a field inherited from the base class, since none is declared here. The node can
 * be rebuilt through its Builder via independentNode, and its child can be replaced while the
 * predicate is kept.
 */
package com.lorbenex.polars.mpp.planner.node.logical;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class LogicalFilterNode extends LogicalNode {
    public LogicalFilterNode(RowExpression predicate, ColumnRefSet output, BasicNode source) {
        super(NodeType.LOGICAL_FILTER, output, ImmutableList.of(source));
        this.predicate = predicate;
    }


    private LogicalFilterNode(Builder builder) {
        super(NodeType.LOGICAL_FILTER, builder);
    }

    @Override
    public BasicNode independentNode() {
        return builder().withNode(this).independent().build();
    }

    /**
     * Accepts exactly one child, failing checkState otherwise, and builds a fresh node with the
     * same predicate and output.
     */
    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        Preconditions.checkState(children.size() == 1);
        return new LogicalFilterNode(predicate, output, children.get(0));
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitLogicalFilter(this, context);
    }


    public static Builder builder(){
        return new Builder();
    }

    public static class Builder extends BasicNode.Builder<LogicalFilterNode, Builder>{

        /**
         * Empty because this class declares no fields of its own; anything the copy keeps comes
         * from the base builder.
         */
        @Override
        protected void withNode0(LogicalFilterNode node) {

        }

        @Override
        public LogicalFilterNode build() {
            return new LogicalFilterNode(this);
        }

    }
}
