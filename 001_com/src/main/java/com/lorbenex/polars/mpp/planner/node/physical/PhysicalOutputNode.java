/*
 * Physical node that fixes the final ordered list of output columns over a single source. The
 * node's output set is derived from that list, directly in the constructor and through
 * setOutputList in the Builder. Copies keep the list: independentNode goes through the Builder,
 * and replaceChildren goes through the constructor, which rebuilds the output set from the stored
 * list.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class PhysicalOutputNode extends PhysicalNode {

    private final List<ColumnRefExpression> outputList;

    public PhysicalOutputNode(List<ColumnRefExpression> outputList,
                              BasicNode source) {
        super(NodeType.PHYSICAL_OUTPUT, new ColumnRefSet(outputList), ImmutableList.of(source));
        this.outputList = ImmutableList.copyOf(outputList);
    }

    public PhysicalOutputNode(PhysicalOutputNode.Builder builder) {
        super(NodeType.PHYSICAL_OUTPUT, builder);
        this.outputList = ImmutableList.copyOf(builder.outputList);
    }

    @Override
    public BasicNode independentNode() {
        return builder().withNode(this).independent().build();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        // Only one child is allowed. The new node takes the default order and any distribution
        // from the short base constructor, not this node's specs.
        Preconditions.checkState(children.size() == 1);
        return new PhysicalOutputNode(outputList, children.get(0));
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitPhysicalOutput(this, context);
    }

    public List<ColumnRefExpression> getOutputList() {
        return outputList;
    }

    public static PhysicalOutputNode.Builder builder() {
        return new PhysicalOutputNode.Builder();
    }

    public static class Builder extends PhysicalNode.Builder<PhysicalOutputNode, Builder> {
        private List<ColumnRefExpression> outputList;

        @Override
        protected void withNode0(PhysicalOutputNode node) {
            this.outputList = node.outputList;
        }

        public PhysicalOutputNode.Builder setOutputList(List<ColumnRefExpression> outputList) {
            this.outputList = outputList;
            // Setting the list also resets the output set, keeping the two in step. withNode0
            // copies only the list and relies on the output set already held by the builder.
            this.output = new ColumnRefSet(outputList);
            return this;
        }

        @Override
        public PhysicalOutputNode build() {
            return new PhysicalOutputNode(this);
        }
    }
}
