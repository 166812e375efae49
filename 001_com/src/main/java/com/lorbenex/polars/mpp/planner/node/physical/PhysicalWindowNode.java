/*
 * Describes a plan step over one input that holds partition expressions, ordering elements, and a
 * map from output column references to window calls. It can be made only through its constructor,
 * and it cannot be copied or given new children: independentNode and replaceChildren both throw
 * UnsupportedOperationException. accept dispatches to visitPhysicalWindow.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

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

public class PhysicalWindowNode
		extends PhysicalNode
{
	private final List<RowExpression> partitionKeys;
	private final List<Ordering> orderByElements;
	private final Map<ColumnRefExpression, WindowCall> calls;
	/**
	 * This list is always empty and the flag below is always false, since the constructor is the
	 * only place these final fields are set.
	 */
	private final List<Ordering> enforceSortColumns;
	private final boolean useHashBasedPartition;

	public PhysicalWindowNode(List<RowExpression> partitionKeys, List<Ordering> orderByElements, Map<ColumnRefExpression, WindowCall> calls,
	                          ColumnRefSet output, BasicNode source)
	{
		super(NodeType.PHYSICAL_WINDOW, output, ImmutableList.of(source));
		// The lists and the map are stored as immutable copies, so later changes to the caller's
		// collections do not reach this node.
		this.partitionKeys = ImmutableList.copyOf(partitionKeys);
		this.orderByElements = ImmutableList.copyOf(orderByElements);
		this.calls = ImmutableMap.copyOf(calls);
		this.enforceSortColumns = ImmutableList.of();
		this.useHashBasedPartition = false;
	}

	@Override
	public BasicNode independentNode()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public BasicNode replaceChildren(List<BasicNode> children)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context)
	{
		return visitor.visitPhysicalWindow(this, context);
	}

	public List<RowExpression> getPartitionKeys()
	{
		return this.partitionKeys;
	}

	public List<Ordering> getOrderByElements()
	{
		return this.orderByElements;
	}

	public Map<ColumnRefExpression, WindowCall> getCalls()
	{
		return this.calls;
	}

	/**
	 * Reads enforceSortColumns, so it always returns an empty list.
	 */
	public List<Ordering> getEnforceOrderBy()
	{
		return this.enforceSortColumns;
	}

	public boolean isUseHashBasedPartition()
	{
		return this.useHashBasedPartition;
	}
}
