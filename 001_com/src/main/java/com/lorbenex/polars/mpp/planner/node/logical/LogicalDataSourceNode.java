/*
 * Leaf logical node that holds a DataSource and an output column set, with an empty child list.
 * Visitors reach it through visitLogicalDataSource, while copying via independentNode and
 * replacing children both throw.
 */
package com.lorbenex.polars.mpp.planner.node.logical;

import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class LogicalDataSourceNode extends LogicalNode {
    /**
     * Returned as is by getDataSource; apart from it the node keeps only the state held by the
     * base class.
     */
    private final DataSource dataSource;


    public LogicalDataSourceNode(DataSource dataSource, ColumnRefSet output) {
        super(NodeType.LOGICAL_DATA_SOURCE, output, ImmutableList.of());
        this.dataSource = dataSource;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public BasicNode independentNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws for any list, including an empty one, in line with the node having no children.
     */
    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitLogicalDataSource(this, context);
    }


}
