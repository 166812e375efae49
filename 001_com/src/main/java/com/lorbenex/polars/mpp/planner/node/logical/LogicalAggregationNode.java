/*
 * Models a logical aggregation over exactly one child: an aggregation type, a split-phase flag,
 * the grouping columns, and a map from column references to aggregation calls. Nodes are made
 * either by the public constructor, which takes an output set and a single source, or by Builder,
 * which independentNode also uses to rebuild a node from an existing one. All four fields are
 * final and take part in equals and hashCode together with the base node's state.
 */
package com.lorbenex.polars.mpp.planner.node.logical;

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

public class LogicalAggregationNode extends LogicalNode {
    /**
     * 聚合类型
     */
    private final AggType aggType;
    /**
     * 是否为分割阶段的logical-agg
     */
    private final boolean isSplit;
    /**
     * 分组列
     */
    private final List<ColumnRefExpression> groupKeys;

    /**
     * 聚合计算
     */
    private final Map<ColumnRefExpression, AggregationCall> aggCalls;

    /**
     * Wraps the single source in a one-element child list; the key list and call map are stored as
     * given, unlike the Builder setters, which route them through copyOf.
     */
    public LogicalAggregationNode(AggType aggType, boolean isSplit, List<ColumnRefExpression> groupKeys
            , Map<ColumnRefExpression, AggregationCall> aggCalls, ColumnRefSet output, BasicNode source) {
        super(NodeType.LOGICAL_AGGREGATE, output, ImmutableList.of(source));
        this.aggType = aggType;
        this.isSplit = isSplit;
        this.groupKeys = groupKeys;
        this.aggCalls = aggCalls;
    }

    private LogicalAggregationNode(Builder builder){
        super(NodeType.LOGICAL_AGGREGATE, builder);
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

    /**
     * Keeps every field and the output set and swaps in the single new child; a list of any other
     * size fails checkState. The new node shares the same groupKeys list and aggCalls map with
     * this one.
     */
    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        Preconditions.checkState(children.size() == 1);
        return new LogicalAggregationNode(aggType, isSplit, groupKeys, aggCalls, output, children.get(0));
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitLogicalAggregation(this, context);
    }

    /**
     * The cast is reached only after super.equals has returned true for o; groupKeys are compared
     * as lists, so their order matters.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        LogicalAggregationNode that = (LogicalAggregationNode) o;
        return aggType == that.aggType &&
                Objects.equals(groupKeys, that.groupKeys) &&
                Objects.equals(aggCalls, that.aggCalls) &&
                isSplit == that.isSplit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), aggType, groupKeys, aggCalls,isSplit);
    }

    /**
     * Prints only the node type and aggregation type, so nodes that differ in keys or calls look
     * the same here.
     */
    @Override
    public String toString() {
        return nodeType.name() + " " + aggType.name();
    }

    public static Builder builder(){
        return new Builder();
    }

    /**
     * Starts with isSplit false and with type, group keys and aggregations null until the setters
     * or withNode0 fill them.
     */
    public static class Builder extends BasicNode.Builder<LogicalAggregationNode, Builder>{

        private AggType type;
        private boolean isSplit;
        private List<ColumnRefExpression> groupKeys;
        private Map<ColumnRefExpression, AggregationCall> aggregations;
        public Builder(){}

        public Builder setType(AggType type){
            this.type=type;
            return this;
        }

        public Builder setSplit(boolean isSplit){
            this.isSplit=isSplit;
            return this;
        }

        public Builder setGroupKeys(List<ColumnRefExpression> keys){
            this.groupKeys = ImmutableList.copyOf(keys);
            return this;
        }

        public Builder setAggregations(Map<ColumnRefExpression, AggregationCall> aggs){
            this.aggregations = ImmutableMap.copyOf(aggs);
            return this;
        }


        /**
         * Takes the aggregation fields from an existing node by reference; the copyOf wrapping
         * done in the setters is not applied on this path.
         */
        @Override
        public void withNode0(LogicalAggregationNode node) {
            this.type = node.aggType;
            this.isSplit = node.isSplit;
            this.groupKeys = node.groupKeys;
            this.aggregations = node.aggCalls;
        }

        @Override
        public LogicalAggregationNode build() {

            return new LogicalAggregationNode(this);
        }
    }
}
