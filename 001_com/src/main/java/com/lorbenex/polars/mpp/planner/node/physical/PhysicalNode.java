/*
 * Base for every physical plan node: it adds a required order spec and distribution spec to the
 * fields of BasicNode and reports itself as physical, not logical. The shorter constructors fill a
 * missing spec with an empty order spec or an any distribution before delegating to the full one.
 * The nested Builder keeps both specs with the same defaults. Its withNode copies the base fields,
 * then both specs, then calls the subclass hook withNode0, so subclass builders load only their
 * own fields.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.mpp.planner.base.AnyDistributionSpec;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.base.DistributionSpec;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.order.OrderSpec;

import java.util.List;
import java.util.Objects;

public abstract class PhysicalNode extends BasicNode {
    protected final OrderSpec orderSpec;
    protected final DistributionSpec distributionSpec;

    protected PhysicalNode(NodeType nodeType, ColumnRefSet output, List<BasicNode> children) {
        this(nodeType, OrderSpec.createEmpty(), DistributionSpec.createAnyDistributionSpec(), output, children);
    }

    protected PhysicalNode(NodeType nodeType, OrderSpec orderSpec, ColumnRefSet output, List<BasicNode> children) {
        this(nodeType, orderSpec, DistributionSpec.createAnyDistributionSpec(), output, children);
    }

    protected PhysicalNode(NodeType nodeType, DistributionSpec distributionSpec, ColumnRefSet output, List<BasicNode> children) {
        this(nodeType, OrderSpec.createEmpty(), distributionSpec, output, children);
    }

    protected PhysicalNode(NodeType nodeType, OrderSpec orderSpec, DistributionSpec distributionSpec, ColumnRefSet output, List<BasicNode> children) {
        super(nodeType, output, children, false);
        // Both specs must be non-null: a null one throws NullPointerException, and the builder
        // constructor below applies the same check.
        this.orderSpec = Objects.requireNonNull(orderSpec);
        this.distributionSpec = Objects.requireNonNull(distributionSpec);
    }

    protected PhysicalNode(NodeType nodeType, Builder builder) {
        super(nodeType, builder);
        this.orderSpec = Objects.requireNonNull(builder.orderSpec);
        this.distributionSpec = Objects.requireNonNull(builder.distributionSpec);
    }

    public OrderSpec getOrderSpec() {
        return orderSpec;
    }

    public DistributionSpec getDistributionSpec() {
        return distributionSpec;
    }

    @Override
    public boolean isLogical() {
        return false;
    }

    @Override
    public boolean isPhysical() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requiring the same runtime class lets subclasses cast right after calling this method.
        if (o == null || getClass() != o.getClass()) return false;
        PhysicalNode operator = (PhysicalNode) o;
        return limit == operator.limit &&
                nodeType == operator.nodeType &&
                Objects.equals(predicate, operator.predicate) &&
                Objects.equals(projection, operator.projection) &&
                Objects.equals(children, operator.children) &&
                Objects.equals(orderSpec, operator.orderSpec) &&
                Objects.equals(distributionSpec, operator.distributionSpec);
    }

    @Override
    public int hashCode() {
        // The node type enters as its ordinal, so hashes depend on the enum's declaration order.
        // Every field hashed here is also compared in equals.
        return Objects.hash(nodeType.ordinal(), limit, predicate, projection, children,
                orderSpec, distributionSpec);
    }

    public abstract static class Builder<O extends PhysicalNode, B extends Builder> extends BasicNode.Builder<O, B> {
        protected OrderSpec orderSpec = OrderSpec.createEmpty();
        /**
         * These defaults match the short constructors: an empty order and any distribution.
         * Setting either one to null makes build fail in the constructor's null check.
         */
        protected DistributionSpec distributionSpec = new AnyDistributionSpec();

        public B setOrderSpec(OrderSpec orderSpec) {
            this.orderSpec = orderSpec;
            return (B) this;
        }

        public B setDistributionSpec(DistributionSpec distributionSpec) {
            this.distributionSpec = distributionSpec;
            return (B) this;
        }

        @Override
        public B withNode(O node) {
            super.withNode(node);
            PhysicalNode physical = node;
            this.orderSpec = physical.orderSpec;
            this.distributionSpec = physical.distributionSpec;
            // This runs after both specs are copied. A spec reassigned later in a subclass
            // build(), such as the limit node's gather distribution, replaces the copied one.
            withNode0(node);
            return (B) this;
        }
    }
}
