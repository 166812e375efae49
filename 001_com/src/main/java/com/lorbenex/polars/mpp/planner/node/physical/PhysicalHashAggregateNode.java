/*
 * A hash aggregation in the physical plan over one source, described by an AggType, a split flag,
 * the group key columns, and a map from each output column to its AggregationCall. The public
 * constructor stores the key list and call map as passed, while the Builder setters wrap them with
 * ImmutableList.copyOf and ImmutableMap.copyOf before build. independentNode goes through the
 * Builder via withNode0, and replaceChildren rebuilds through the public constructor keeping every
 * field. equals and hashCode extend the base class versions with the same four fields, so the two
 * stay consistent.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggType;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggregationCall;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PhysicalHashAggregateNode extends PhysicalNode {
    private final AggType aggType;
    private final boolean isSplit;
    private final List<ColumnRefExpression> groupKeys;
    /**
     * Keyed by the output column that receives each aggregate's result.
     */
    private final Map<ColumnRefExpression, AggregationCall> aggCalls;

    public PhysicalHashAggregateNode(AggType aggType,
                                     boolean isSplit,
                                     List<ColumnRefExpression> groupKeys,
                                     Map<ColumnRefExpression, AggregationCall> aggCalls,
                                     ColumnRefSet output,
                                     BasicNode source) {
        super(NodeType.PHYSICAL_HASH_AGGREGATE, output, ImmutableList.of(source));

        this.aggType = aggType;
        this.isSplit = isSplit;
        // Stored without wrapping, unlike the values passed to the Builder's setGroupKeys and
        // setAggregations.
        this.groupKeys = groupKeys;
        this.aggCalls = aggCalls;
    }

    private PhysicalHashAggregateNode(PhysicalHashAggregateNode.Builder builder) {
        super(NodeType.PHYSICAL_HASH_AGGREGATE, builder);
        // The builder's field names differ from this class's: type maps to aggType and
        // aggregations to aggCalls. Any setter that is never called leaves null, or false for
        // isSplit.
        this.aggType = builder.type;
        this.isSplit = builder.isSplit;
        this.groupKeys = builder.groupKeys;
        this.aggCalls = builder.aggregations;
    }

    public AggType getAggType() {
        return aggType;
    }

    public boolean isSplit() {
        return isSplit;
    }

    public List<ColumnRefExpression> getGroupKeys() {
        return groupKeys;
    }

    public Map<ColumnRefExpression, AggregationCall> getAggCalls() {
        return aggCalls;
    }

    @Override
    public BasicNode independentNode() {
        return builder().withNode(this).independent().build();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        // Fails unless exactly one child is given; all four aggregation fields and output then
        // carry over.
        Preconditions.checkState(children.size() == 1);
        return new PhysicalHashAggregateNode(aggType, isSplit, groupKeys, aggCalls, output, children.get(0));
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitPhysicalHashAggregate(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The cast below relies on super.equals having already returned false for objects of
        // another type.
        if (!super.equals(o)) {
            return false;
        }
        PhysicalHashAggregateNode that = (PhysicalHashAggregateNode) o;
        // aggType is compared by reference, and the collections by their own equals.
        return aggType == that.aggType &&
                Objects.equals(groupKeys, that.groupKeys) &&
                Objects.equals(aggCalls, that.aggCalls) &&
                isSplit == that.isSplit;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal nodes get equal hashes.
        return Objects.hash(super.hashCode(), aggType, groupKeys, aggCalls, isSplit);
    }

    public static PhysicalHashAggregateNode.Builder builder() {
        return new PhysicalHashAggregateNode.Builder();
    }

    public static class Builder extends PhysicalNode.Builder<PhysicalHashAggregateNode, PhysicalHashAggregateNode.Builder> {
        private AggType type;
        /**
         * The Java default of false applies if setSplit is never called.
         */
        private boolean isSplit;
        private List<ColumnRefExpression> groupKeys;
        private Map<ColumnRefExpression, AggregationCall> aggregations;

        public PhysicalHashAggregateNode.Builder setType(AggType type) {
            this.type = type;
            return this;
        }

        public PhysicalHashAggregateNode.Builder setSplit(boolean split) {
            isSplit = split;
            return this;
        }

        public PhysicalHashAggregateNode.Builder setGroupKeys(List<ColumnRefExpression> groupKeys) {
            this.groupKeys = ImmutableList.copyOf(groupKeys);
            return this;
        }

        public PhysicalHashAggregateNode.Builder setAggregations(Map<ColumnRefExpression, AggregationCall> aggregations) {
            this.aggregations = ImmutableMap.copyOf(aggregations);
            return this;
        }

        @Override
        protected void withNode0(PhysicalHashAggregateNode node) {
            // Shares the source node's collections instead of wrapping them again, so if that node
            // came from the public constructor they stay as it left them.
            this.type = node.aggType;
            this.isSplit = node.isSplit;
            this.groupKeys = node.groupKeys;
            this.aggregations = node.aggCalls;
        }

        @Override
        public PhysicalHashAggregateNode build() {
            return new PhysicalHashAggregateNode(this);
        }
    }
}
