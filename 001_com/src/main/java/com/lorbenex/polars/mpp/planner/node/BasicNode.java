package com.lorbenex.polars.mpp.planner.node;

import com.lorbenex.polars.block.planner.plan.PlanNodeId;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Base of the planner's logical and physical nodes. Besides its type, output columns and children a
 * node may carry a limit (-1 for none), a delayed predicate and a pruned projection.
 * <p>
 * An independent node holds no children: it stands alone, and its inputs are kept elsewhere (for
 * example as the inputs of a {@code NodeExpression}).
 */
public abstract class BasicNode {
    protected final PlanNodeId id;
    protected final NodeType nodeType;
    protected final ColumnRefSet output;
    protected final List<BasicNode> children;
    protected long limit = -1;
    protected RowExpression predicate;
    protected Map<ColumnRefExpression, RowExpression> projection;

    protected BasicNode(NodeType nodeType, ColumnRefSet output, List<BasicNode> children, boolean independent) {
        this.id = PlanNodeIdAllocator.genNextId();
        this.nodeType = Objects.requireNonNull(nodeType);
        this.output = output;
        this.children = independent ? ImmutableList.of() : ImmutableList.copyOf(children);
    }

    protected BasicNode(NodeType nodeType, Builder builder) {
        this(nodeType, builder.output, builder.children, builder.independent);
        this.limit = builder.limit;
        this.predicate = builder.predicate;
        this.projection = builder.projection;
    }

    public PlanNodeId getId() {
        return id;
    }

    public NodeType getNodeType() {
        return nodeType;
    }

    public ColumnRefSet getOutput() {
        return output;
    }

    public List<BasicNode> getChildren() {
        return children;
    }

    public BasicNode getChild(int index) {
        return children.get(index);
    }

    public long getLimit() {
        return limit;
    }

    public boolean hasLimit() {
        return limit != -1;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public RowExpression getPredicate() {
        return predicate;
    }

    public Map<ColumnRefExpression, RowExpression> getProjection() {
        return projection;
    }

    public abstract boolean isLogical();

    public abstract boolean isPhysical();

    /**
     * A copy of this node without children.
     */
    public abstract BasicNode independentNode();

    /**
     * A copy of this node over the given children.
     */
    public abstract BasicNode replaceChildren(List<BasicNode> children);

    public abstract <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context);

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BasicNode that = (BasicNode) o;
        return limit == that.limit &&
                nodeType == that.nodeType &&
                Objects.equals(predicate, that.predicate) &&
                Objects.equals(projection, that.projection) &&
                Objects.equals(children, that.children);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nodeType.ordinal(), limit, predicate, projection, children);
    }

    @Override
    public String toString() {
        return nodeType.name();
    }

    /**
     * Builder shared by all nodes. withNode copies an existing node, then the subclass hook
     * withNode0 copies the subclass's own fields.
     */
    public abstract static class Builder<O extends BasicNode, B extends Builder> {
        protected ColumnRefSet output;
        protected List<BasicNode> children = ImmutableList.of();
        protected long limit = -1;
        protected RowExpression predicate;
        protected Map<ColumnRefExpression, RowExpression> projection;
        protected boolean independent = false;

        public B withNode(O node) {
            this.output = node.output;
            this.children = node.children;
            this.limit = node.limit;
            this.predicate = node.predicate;
            this.projection = node.projection;
            withNode0(node);
            return (B) this;
        }

        protected abstract void withNode0(O node);

        public B setOutput(ColumnRefSet output) {
            this.output = output;
            return (B) this;
        }

        public B setChildren(List<BasicNode> children) {
            this.children = children;
            return (B) this;
        }

        public B setLimit(long limit) {
            this.limit = limit;
            return (B) this;
        }

        public B setPredicate(RowExpression predicate) {
            this.predicate = predicate;
            return (B) this;
        }

        public B setProjection(Map<ColumnRefExpression, RowExpression> projection) {
            this.projection = projection;
            return (B) this;
        }

        /**
         * The built node holds no children.
         */
        public B independent() {
            this.independent = true;
            return (B) this;
        }

        /**
         * The built node keeps the builder's children.
         */
        public B unIndependent() {
            this.independent = false;
            return (B) this;
        }

        public abstract O build();
    }
}
