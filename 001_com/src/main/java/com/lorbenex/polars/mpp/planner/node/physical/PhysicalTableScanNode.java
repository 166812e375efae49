/*
 * Describes a leaf plan step that reads a table, recording the table, its schema identity and
 * which table column backs each output column reference. It has no children: the constructor
 * passes an empty child list, and replaceChildren accepts only an empty list. Nodes come either
 * from the public constructor or from the nested builder, whose withNode fills every field from an
 * existing node. accept dispatches to visitPhysicalTableScan.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.schema.SchemaIdentity;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class PhysicalTableScanNode
		extends PhysicalNode
{
	private final SnapTable table;
	private final SchemaIdentity schemaIdentity;
	/**
	 * Maps each column reference to the table column it reads; the constructor and the builder
	 * setter both store an immutable copy.
	 */
	private final Map<ColumnRefExpression, Column> ref2ColumnMap;

	public PhysicalTableScanNode(SnapTable table, SchemaIdentity schemaIdentity, ColumnRefSet output, Map<ColumnRefExpression, Column> ref2ColumnMap)
	{
		super(NodeType.PHYSICAL_TABLE_SCAN, output, ImmutableList.of());
		this.table = table;
		this.schemaIdentity = schemaIdentity;
		this.ref2ColumnMap = ImmutableMap.copyOf(ref2ColumnMap);
	}

	private PhysicalTableScanNode(Builder builder)
	{
		super(NodeType.PHYSICAL_TABLE_SCAN, builder);
		this.table = builder.table;
		this.schemaIdentity = builder.schemaIdentity;
		this.ref2ColumnMap = builder.ref2ColumnMap;
	}

	public SnapTable getTable() {
		return table;
	}

	public SchemaIdentity getSchemaIdentity()
	{
		return schemaIdentity;
	}

	public Map<ColumnRefExpression, Column> getRef2ColumnMap()
	{
		return this.ref2ColumnMap;
	}

	/**
	 * Looks up the column for a reference and returns an empty Optional when the reference is not
	 * a key of the map.
	 */
	public Optional<Column> getColumn(ColumnRefExpression ref)
	{
		return Optional.ofNullable(ref2ColumnMap.get(ref));
	}

	@Override
	public BasicNode independentNode()
	{
		return PhysicalTableScanNode.builder().withNode(this).independent().build();
	}

	@Override
	public BasicNode replaceChildren(List<BasicNode> children)
	{
		// Only an empty list passes, since a scan has no inputs; the result is a fresh node with
		// the same table, schema identity, output and column map.
		Preconditions.checkState(children.isEmpty());
		return new PhysicalTableScanNode(this.table, this.schemaIdentity, this.output, this.ref2ColumnMap);
	}

	@Override
	public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context)
	{
		return visitor.visitPhysicalTableScan(this, context);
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
		PhysicalTableScanNode that = (PhysicalTableScanNode) o;
		// Equality and the hash code below compare the base fields plus the table and the column
		// map; schemaIdentity is part of neither.
		return Objects.equals(table, that.table) && Objects.equals(ref2ColumnMap, that.ref2ColumnMap);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(super.hashCode(), table, ref2ColumnMap);
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public static class Builder extends PhysicalNode.Builder<PhysicalTableScanNode, Builder>
	{
		private SnapTable table;
		private SchemaIdentity schemaIdentity;
		private Map<ColumnRefExpression, Column> ref2ColumnMap;

		public Builder setTable(SnapTable table)
		{
			this.table = table;
			return this;
		}

		public Builder setSchemaIdentity(SchemaIdentity schemaIdentity)
		{
			this.schemaIdentity = schemaIdentity;
			return this;
		}

		public Builder setRef2ColumnMap(Map<ColumnRefExpression, Column> ref2ColumnMap)
		{
			this.ref2ColumnMap = ImmutableMap.copyOf(ref2ColumnMap);
			return this;
		}

		@Override
		protected void withNode0(PhysicalTableScanNode node)
		{
			this.table = node.table;
			// The map is shared with the source node, not copied again.
			this.ref2ColumnMap = node.ref2ColumnMap;
			this.schemaIdentity = node.schemaIdentity;
		}

		@Override
		public PhysicalTableScanNode build()
		{
			return new PhysicalTableScanNode(this);
		}
	}
}
