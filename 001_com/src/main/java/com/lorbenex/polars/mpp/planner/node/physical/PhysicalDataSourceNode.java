/*
 * A leaf node in the physical plan holding the DataSource it reads from and the columns it
 * outputs. It has no builder, independentNode and replaceChildren throw
 * UnsupportedOperationException, and visitors reach it through visitPhysicalDataSource.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class PhysicalDataSourceNode extends PhysicalNode {
    private final DataSource dataSource;

    public PhysicalDataSourceNode(ColumnRefSet output, DataSource dataSource) {
        // No children are passed, so the node is a leaf and the data source is its only input.
        super(NodeType.PHYSICAL_DATA_SOURCE, output, ImmutableList.of());
        this.dataSource = dataSource;
    }

    public DataSource getDataSource() {
        return dataSource;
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
        return visitor.visitPhysicalDataSource(this, context);
    }
}
