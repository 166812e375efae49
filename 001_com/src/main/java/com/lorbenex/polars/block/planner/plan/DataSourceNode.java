/*
 * Leaf plan node whose outputs and encoding come from the data source it holds. The data source
 * can be swapped in place, which changes equals and hashCode but not the node's identity. Because
 * of that, the optimizer's identity check does not count such a swap as a change. encode lets the
 * data source fill a version-1 proto and wraps it with its kind.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.core.proto.DataSourceNodeProto;
import com.lorbenex.polars.core.proto.PlanNodeWrapperProto;
import com.lorbenex.polars.core.proto.ProtoKind;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/**
 * A leaf of the plan that reads its rows from a data source.
 */
public class DataSourceNode extends PlanNode {
    /**
     * Not final, because replaceDataSource swaps it in place.
     */
    private DataSource dataSource;

    public DataSourceNode(PlanNodeId id, DataSource dataSource) {
        super(id);
        this.dataSource = Objects.requireNonNull(dataSource, "dataSource is null");
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Replaces the data source of this node in place and returns this node.
     */
    public DataSourceNode replaceDataSource(DataSource dataSource) {
        // The node stays the same object, so the optimizer's identity check counts this as no
        // change, and a hash-based collection already holding the node will not find it under its
        // new hash.
        this.dataSource = Objects.requireNonNull(dataSource, "dataSource is null");
        return this;
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.DATA_SOURCE;
    }

    @Override
    public ImmutableList<PlanNode> getSources() {
        // A leaf: it has no sources.
        return ImmutableList.of();
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        // Read from the data source on every call, so the outputs follow any replaced data source.
        return ImmutableList.copyOf(dataSource.getOutputs());
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        Preconditions.checkArgument(newChildren.isEmpty(), "DataSourceNode has no children");
        // Returns the same node, as there are no children to swap.
        return this;
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        DataSourceNodeProto.Builder builder = DataSourceNodeProto.newBuilder().setId(getId().getId());
        // The data source writes its own part of the proto next to the id.
        dataSource.encode(builder, context);
        return PlanNodeWrapperProto.newBuilder()
                .setKind(ProtoKind.DATASOURCE_NODE)
                .setVersion(1)
                .setPlanNode(builder.build().toByteString())
                .build()
                .toByteArray();
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitDataSource(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Only the data source is compared; the node id is not.
        return Objects.equals(dataSource, ((DataSourceNode) o).dataSource);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dataSource);
    }

    @Override
    public String toString() {
        return "DataSourceNode [" + dataSource + "] outputs=" + dataSource.getOutputs();
    }
}
