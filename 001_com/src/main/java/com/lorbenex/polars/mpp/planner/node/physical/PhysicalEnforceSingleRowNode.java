/*
 * A physical node with no fields of its own. All its state lives in the base class and is set
 * through the Builder, which is the only way to construct it since the constructor is private.
 * independentNode and replaceChildren both start from a builder loaded by withNode and differ in
 * the flag applied before build.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.List;

public class PhysicalEnforceSingleRowNode extends PhysicalNode {
    private PhysicalEnforceSingleRowNode(PhysicalEnforceSingleRowNode.Builder builder) {
        super(NodeType.PHYSICAL_ENFORCE_SINGLE_ROW, builder);
    }

    @Override
    public BasicNode independentNode() {
        return builder().withNode(this).independent().build();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        // Fails unless exactly one child is given.
        Preconditions.checkState(children.size() == 1);
        // withNode loads this node's state, setChildren then overrides the children, and
        // unIndependent is applied where independentNode would call independent.
        return builder().withNode(this).setChildren(children).unIndependent().build();
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitPhysicalEnforceSingleRow(this, context);
    }

    public static PhysicalEnforceSingleRowNode.Builder builder() {
        return new PhysicalEnforceSingleRowNode.Builder();
    }


    public static class Builder extends PhysicalNode.Builder<PhysicalEnforceSingleRowNode, PhysicalEnforceSingleRowNode.Builder> {
        @Override
        protected void withNode0(PhysicalEnforceSingleRowNode node) {

        }

        @Override
        public PhysicalEnforceSingleRowNode build() {
            return new PhysicalEnforceSingleRowNode(this);
        }
    }
}
