/*
 * Describes a plan step whose several input nodes feed one output. It keeps the ordered output
 * column list and, for each input, a list of that input's columns. The output set passed to the
 * base class is built from the output column list, so both hold the same references. The builder
 * copies both lists from an existing node through withNode, and replaceChildren keeps both lists
 * while swapping in new children.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class PhysicalUnionNode
		extends PhysicalNode
{
	/**
	 * Kept as an ordered immutable list next to the ColumnRefSet built from it.
	 */
	private final List<ColumnRefExpression> outputColumns;
	private final List<List<ColumnRefExpression>> childrenOutputColumns;

	public PhysicalUnionNode(List<List<ColumnRefExpression>> childrenOutputColumns, List<ColumnRefExpression> outputColumns, List<BasicNode> children)
	{
		super(NodeType.PHYSICAL_UNION, new ColumnRefSet(outputColumns), ImmutableList.copyOf(children));
		this.outputColumns = ImmutableList.copyOf(outputColumns);
		this.childrenOutputColumns = ImmutableList.copyOf(childrenOutputColumns);
	}

	private PhysicalUnionNode(Builder builder)
	{
		super(NodeType.PHYSICAL_UNION, builder);
		this.outputColumns = builder.outputColumns;
		this.childrenOutputColumns = builder.childrenOutputColumns;
	}

	// 返回union后的输出列
	public List<ColumnRefExpression> getOutputColumns()
	{
		return outputColumns;
	}

	// 返回用于进行union的子节点的输出列
	public List<List<ColumnRefExpression>> getChildrenOutputColumns()
	{
		return childrenOutputColumns;
	}

	public List<ColumnRefExpression> getChildOutputColumns(int i)
	{
		// Returns the inner list at position i: with two inner lists, i = 1 gives the second one,
		// and an i outside 0 to size minus 1 throws IndexOutOfBoundsException.
		return childrenOutputColumns.get(i);
	}

	@Override
	public BasicNode independentNode()
	{
		return PhysicalUnionNode.builder().withNode(this).independent().build();
	}

	@Override
	public BasicNode replaceChildren(List<BasicNode> children)
	{
		// The constructor copies the new children list and rebuilds the output set from the stored
		// output columns.
		return new PhysicalUnionNode(this.childrenOutputColumns, this.outputColumns, children);
	}

	@Override
	public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context)
	{
		return visitor.visitPhysicalUnion(this, context);
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public static class Builder
			extends PhysicalNode.Builder<PhysicalUnionNode, Builder>
	{
		private List<ColumnRefExpression> outputColumns;
		private List<List<ColumnRefExpression>> childrenOutputColumns;

		public Builder setOutputColumns(List<ColumnRefExpression> outputColumns)
		{
			this.outputColumns = ImmutableList.copyOf(outputColumns);
			return this;
		}

		public Builder setChildrenOutputColumns(List<List<ColumnRefExpression>> childrenOutputColumns)
		{
			this.childrenOutputColumns = ImmutableList.copyOf(childrenOutputColumns);
			return this;
		}

		@Override
		protected void withNode0(PhysicalUnionNode node)
		{
			this.outputColumns = node.outputColumns;
			this.childrenOutputColumns = node.childrenOutputColumns;
		}

		@Override
		public PhysicalUnionNode build()
		{
			return new PhysicalUnionNode(this);
		}
	}
}
