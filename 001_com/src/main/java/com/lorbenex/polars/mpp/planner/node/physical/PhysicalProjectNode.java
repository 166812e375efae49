/*
 * Describes a plan step that computes each output column reference from a row expression, over
 * exactly one input node. The map, the output set and the single child are fixed when the node is
 * made. The nested builder rebuilds a copy from an existing node through withNode, and
 * replaceChildren swaps in a new child while keeping the map and the output. Visitors reach the
 * node through accept, which dispatches to visitPhysicalProject.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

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

public class PhysicalProjectNode
        extends PhysicalNode {
    /**
     * Keys are the column references this node produces and values are the expressions that
     * compute them; equality and the hash code both use this map.
     */
    private final Map<ColumnRefExpression, RowExpression> columnRefMap;

    /**
     * The child is wrapped in a one-element list, so this node has a single input; the given map
     * is stored as passed.
     */
    public PhysicalProjectNode(Map<ColumnRefExpression, RowExpression> columnRefMap, ColumnRefSet output, BasicNode source) {
        super(NodeType.PHYSICAL_PROJECT, output, ImmutableList.of(source));
        this.columnRefMap = columnRefMap;
    }

    private PhysicalProjectNode(Builder builder) {
        super(NodeType.PHYSICAL_PROJECT, builder);
        this.columnRefMap = builder.columnRefMap;
    }


    public Map<ColumnRefExpression, RowExpression> getColumnRefMap() {
        return columnRefMap;
    }

    @Override
    public BasicNode independentNode() {
        return PhysicalProjectNode.builder().withNode(this).independent().build();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        // Exactly one child is required: a list of size 1 gives a node with the same map and
        // output over that child, while an empty or two-element list fails the state check.
        Preconditions.checkState(children.size() == 1);
        return new PhysicalProjectNode(this.columnRefMap, this.output, children.get(0));
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitPhysicalProject(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!super.equals(o)) {
            return false;
        }
        PhysicalProjectNode that = (PhysicalProjectNode) o;
        // This is reached only after super.equals has returned true, so the map decides the
        // result.
        return Objects.equals(columnRefMap, that.columnRefMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnRefMap);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends PhysicalNode.Builder<PhysicalProjectNode, Builder> {
        private Map<ColumnRefExpression, RowExpression> columnRefMap;

        public Builder setColumnRefMap(Map<ColumnRefExpression, RowExpression> columnRefMap) {
            // Copies into an immutable map, so later changes to the caller's map do not reach the
            // built node.
            this.columnRefMap = ImmutableMap.copyOf(columnRefMap);
            return this;
        }

        @Override
        protected void withNode0(PhysicalProjectNode node) {
            // Shares the source node's map reference rather than copying it again.
            this.columnRefMap = node.columnRefMap;
        }

        @Override
        public PhysicalProjectNode build() {
            return new PhysicalProjectNode(this);
        }
    }
}
