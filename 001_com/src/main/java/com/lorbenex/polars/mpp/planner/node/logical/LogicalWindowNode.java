/*
 * Describes a window step in the logical plan over exactly one source: partition keys, ordering
 * elements, and a map from each result column to the WindowCall that computes it. The only
 * constructor fixes enforceSortColumns to an empty list and useHashBasedPartition to false, so the
 * matching getters return those values for every instance. independentNode and replaceChildren
 * both throw UnsupportedOperationException, so plan rewrites that rebuild children cannot be
 * applied to this node.
 */
package com.lorbenex.polars.mpp.planner.node.logical;

import com.lorbenex.polars.block.planner.plan.window.WindowCall;
import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.order.Ordering;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

public class LogicalWindowNode extends LogicalNode {
    private final List<RowExpression> partitionKeys;
    private final List<Ordering> orderByElements;
    /**
     * Keyed by the column reference that receives each window call's result.
     */
    private final Map<ColumnRefExpression, WindowCall> calls;
    private final List<Ordering> enforceSortColumns;
    private final boolean useHashBasedPartition;

    public LogicalWindowNode(List<RowExpression> partitionKeys,
                             List<Ordering> orderByElements,
                             Map<ColumnRefExpression, WindowCall> calls,
                             ColumnRefSet output,
                             BasicNode source) {
        // The source becomes the node's only child.
        super(NodeType.LOGICAL_WINDOW, output, ImmutableList.of(source));

        this.partitionKeys = ImmutableList.copyOf(partitionKeys);
        this.orderByElements = ImmutableList.copyOf(orderByElements);
        this.calls = ImmutableMap.copyOf(calls);
        // Neither value comes from a parameter, and both stay at these defaults because the fields
        // are final and no other constructor exists.
        this.enforceSortColumns = ImmutableList.of();
        this.useHashBasedPartition = false;
    }

    @Override
    public BasicNode independentNode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitLogicalWindow(this, context);
    }

    public List<RowExpression> getPartitionKeys() {
        return partitionKeys;
    }

    public List<Ordering> getOrderByElements() {
        return orderByElements;
    }

    public Map<ColumnRefExpression, WindowCall> getCalls() {
        return calls;
    }

    public List<Ordering> getEnforceSortColumns() {
        return enforceSortColumns;
    }

    public boolean isUseHashBasedPartition() {
        return useHashBasedPartition;
    }
}
