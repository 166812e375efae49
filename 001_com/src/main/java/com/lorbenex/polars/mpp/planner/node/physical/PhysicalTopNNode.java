/*
 * Describes a sort-and-limit plan step over one input. The ordering spec and the limit belong to
 * the base class, and this class adds the row offset, the sort phase and two flags. The public
 * constructor sets every value, including the inherited limit. The builder fills the offset, phase
 * and flags either from defaults or from an existing node through withNode. replaceChildren
 * rebuilds the node around a single new child, and accept dispatches to visitPhysicalTopN.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.order.OrderSpec;
import com.lorbenex.polars.mpp.planner.node.order.SortPhase;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

public class PhysicalTopNNode
		extends PhysicalNode
{
	/**
	 * The offset is stored as a long; the builder defaults it to 0.
	 */
	private final long offset;
	private final SortPhase sortPhase;
	private final boolean isSplit; // 是否进行拆分
	private final boolean isEnforced;
	public PhysicalTopNNode(SortPhase sortPhase, OrderSpec orderSpec, long offset, long limit, boolean isSplit, boolean isEnforced, ColumnRefSet output, BasicNode source)
	{
		super(NodeType.PHYSICAL_TOPN, orderSpec, output, ImmutableList.of(source));
		this.sortPhase = sortPhase;
		this.offset = offset;
		// limit is an inherited field, so it is assigned here only after the super call.
		this.limit = limit;
		this.isSplit = isSplit;
		this.isEnforced = isEnforced;
	}

	private PhysicalTopNNode(Builder builder)
	{
		super(NodeType.PHYSICAL_TOPN, builder);
		this.sortPhase = builder.sortPhase;
		this.isSplit = builder.isSplit;
		this.isEnforced = builder.isEnforced;
		this.offset = builder.offset;
	}

	public long getOffset()
	{
		return offset;
	}

	public SortPhase getSortPhase()
	{
		return sortPhase;
	}

	public boolean isSplit()
	{
		return isSplit;
	}

	public boolean isEnforced()
	{
		return isEnforced;
	}

	/**
	 * Returns null rather than an empty list, so callers must check for null before iterating.
	 */
	public List<ColumnRefExpression> getPartitionByColumns()
	{
		// no partition columns for this node
		return null;
	}

	@Override
	public BasicNode independentNode()
	{
		return PhysicalTopNNode.builder().withNode(this).independent().build();
	}

	@Override
	public BasicNode replaceChildren(List<BasicNode> children)
	{
		// A list of size 1 yields a copy that keeps every setting, including orderSpec and limit
		// from the base class; any other size fails the state check.
		Preconditions.checkState(children.size() == 1);
		return new PhysicalTopNNode(this.sortPhase, this.orderSpec, this.offset, this.limit, this.isSplit, this.isEnforced, this.output, children.get(0));
	}

	@Override
	public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context)
	{
		return visitor.visitPhysicalTopN(this, context);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) {
			return true;
		}
		if (!super.equals(o)) {
			return false;
		}
		PhysicalTopNNode that = (PhysicalTopNNode) o;
		// These four fields are compared on top of the base equality, and the hash code below uses
		// the same four.
		return offset == that.offset
		       && isSplit == that.isSplit
		       && Objects.equals(sortPhase, that.sortPhase) && isEnforced == that.isEnforced;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(super.hashCode(), sortPhase, offset, isSplit, isEnforced);
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public static class Builder
			extends PhysicalNode.Builder<PhysicalTopNNode, Builder>
	{
		private long offset = 0;
		/**
		 * Defaults apply when a setter is not called: a node from a fresh builder has offset 0,
		 * phase FINAL and both flags false.
		 */
		private SortPhase sortPhase = SortPhase.FINAL;
		private boolean isSplit = false;
		private boolean isEnforced = false;

		public Builder setOffset(long offset)
		{
			this.offset = offset;
			return this;
		}

		public Builder setSortPhase(SortPhase sortPhase)
		{
			this.sortPhase = sortPhase;
			return this;
		}

		public Builder setSplit(boolean isSplit)
		{
			this.isSplit = isSplit;
			return this;
		}

		public Builder setEnforced(boolean isEnforced)
		{
			this.isEnforced = isEnforced;
			return this;
		}

		@Override
		protected void withNode0(PhysicalTopNNode node)
		{
			this.offset = node.offset;
			this.sortPhase = node.sortPhase;
			this.isSplit = node.isSplit;
			this.isEnforced = node.isEnforced;
		}

		@Override
		public PhysicalTopNNode build()
		{
			return new PhysicalTopNNode(this);
		}
	}
}
