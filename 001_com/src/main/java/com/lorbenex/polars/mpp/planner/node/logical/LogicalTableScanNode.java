/*
 * Leaf node of the logical plan that reads one table. It holds the table, a schema identity, and a
 * map from the column references the plan uses to the table's Column objects. The map becomes
 * immutable on the way in, through the public constructor or Builder.setRef2ColumnMap, and
 * getColumn looks up a single reference in it. Because the node has no inputs, replaceChildren
 * accepts only an empty list. equals and hashCode extend the base comparison with the table and
 * the column map.
 */
package com.lorbenex.polars.mpp.planner.node.logical;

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

/**
 * 表扫描逻辑算子
 */
public class LogicalTableScanNode extends LogicalNode {

    // 该逻辑算子的表
    private final SnapTable table;

    private final SchemaIdentity schemaIdentity;
    private final Map<ColumnRefExpression, Column> ref2ColumnMap;

    public LogicalTableScanNode(SnapTable table,
                                SchemaIdentity schemaIdentity,
                                Map<ColumnRefExpression, Column> ref2ColumnMap,
                                ColumnRefSet output) {
        // Passes an empty immutable child list, which makes this a leaf.
        super(NodeType.LOGICAL_TABLE_SCAN, output, ImmutableList.of());
        this.table = table;
        this.schemaIdentity = schemaIdentity;
        this.ref2ColumnMap = ImmutableMap.copyOf(ref2ColumnMap);
    }

    private LogicalTableScanNode(Builder builder) {
        super(NodeType.LOGICAL_TABLE_SCAN, builder);
        this.table = builder.table;
        this.schemaIdentity = builder.schemaIdentity;
        // Takes the builder's map reference directly; it is already an immutable copy when it came
        // from setRef2ColumnMap.
        this.ref2ColumnMap = builder.ref2ColumnMap;
    }

    public SnapTable getTable() {
        return table;
    }

    public SchemaIdentity getSchemaIdentity() {
        return schemaIdentity;
    }

    public Map<ColumnRefExpression, Column> getRef2ColumnMap() {
        return ref2ColumnMap;
    }

    public Optional<Column> getColumn(ColumnRefExpression ref) {
        // Returns empty instead of failing when a reference is not mapped; for example, a
        // reference absent from ref2ColumnMap gives Optional.empty().
        return Optional.ofNullable(ref2ColumnMap.get(ref));
    }

    @Override
    public BasicNode independentNode() {
        return builder().withNode(this).independent().build();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        // A scan has no inputs, so any non-empty list fails the check. The result is a new node
        // with the same table, schema identity, map and output.
        Preconditions.checkState(children.isEmpty());
        return new LogicalTableScanNode(table, schemaIdentity, ref2ColumnMap, output);
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitLogicalTableScan(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!super.equals(o)) {
            return false;
        }
        LogicalTableScanNode that = (LogicalTableScanNode) o;
        return Objects.equals(table, that.table) &&
            Objects.equals(ref2ColumnMap, that.ref2ColumnMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), table, ref2ColumnMap);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends BasicNode.Builder<LogicalTableScanNode, Builder> {

        private SnapTable table;
        private SchemaIdentity schemaIdentity;
        /**
         * Stays null until it is set or copied from a node.
         */
        private Map<ColumnRefExpression, Column> ref2ColumnMap;

        public Builder setTable(SnapTable table) {
            this.table = table;
            return this;
        }

        public Builder setRef2ColumnMap(Map<ColumnRefExpression, Column> ref2ColumnMap) {
            this.ref2ColumnMap = ImmutableMap.copyOf(ref2ColumnMap);
            return this;
        }

        public Builder setSchemaIdentity(SchemaIdentity schemaIdentity) {
            this.schemaIdentity = schemaIdentity;
            return this;
        }

        @Override
        protected void withNode0(LogicalTableScanNode node) {
            this.table = node.table;
            this.ref2ColumnMap = node.ref2ColumnMap;
            this.schemaIdentity = node.schemaIdentity;
        }

        @Override
        public LogicalTableScanNode build() {
            return new LogicalTableScanNode(this);
        }
    }
}
