/*
 * Visitor base for walks over plans that should contain only physical nodes. Every logical-node
 * visit method, and the remote-source method, throws UnsupportedOperationException carrying the
 * node type's name, so a stray node stops the walk at once with a message naming what was found.
 * Physical visit methods are left as BasicNodeVisitor defines them, and subclasses must supply the
 * generic visit(BasicNode, C).
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.RemoteSourceNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalAggregationNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalCTEAnchorNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalCTEConsumeNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalCTEProduceNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalDataSourceNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalFilterNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalJoinNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalLimitNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalOutputNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalProjectNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalTableScanNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalTopNNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalUnionNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalWindowNode;

public abstract class PhysicalNodeVisitor<R, C> extends BasicNodeVisitor<R, C> {
    
    /**
     * It is redeclared abstract, so every concrete subclass has to decide what happens to a node
     * that reaches this generic entry point.
     */
    public abstract R visit(BasicNode node, C context);

    @Override
    public R visitLogicalDataSource(LogicalDataSourceNode node, C context) {
        // The message is only the node type's enum name, with no detail about where the node sits
        // in the plan.
        throw new UnsupportedOperationException(node.getNodeType().name());
    }

    @Override
    public R visitLogicalTableScan(LogicalTableScanNode node, C context) {
        throw new UnsupportedOperationException(node.getNodeType().name());
    }

    @Override
    public R visitLogicalCTEAnchor(LogicalCTEAnchorNode node, C context) {
        // The logical CTE anchor, consume and produce nodes are all rejected in the same way as
        // the other logical nodes.
        throw new UnsupportedOperationException(node.getNodeType().name());
    }

    @Override
    public R visitLogicalCTEConsume(LogicalCTEConsumeNode node, C context) {
        throw new UnsupportedOperationException(node.getNodeType().name());
    }

    @Override
    public R visitLogicalCTEProduce(LogicalCTEProduceNode node, C context) {
        throw new UnsupportedOperationException(node.getNodeType().name());
    }

    @Override
    public R visitLogicalFilter(LogicalFilterNode node, C context) {
        throw new UnsupportedOperationException(node.getNodeType().name());
    }

    @Override
    public R visitLogicalProject(LogicalProjectNode node, C context) {
        throw new UnsupportedOperationException(node.getNodeType().name());
    }

    @Override
    public R visitLogicalLimit(LogicalLimitNode node, C context) {
        throw new UnsupportedOperationException(node.getNodeType().name());
    }

    @Override
    public R visitLogicalAggregation(LogicalAggregationNode node, C context) {
        throw new UnsupportedOperationException(node.getNodeType().name());
    }

    @Override
    public R visitLogicalJoin(LogicalJoinNode node, C context) {
        // A visitor of this type reaches joins only through visitPhysicalHashJoin or
        // visitPhysicalNestLoopJoin, which the physical join nodes' accept methods call.
        throw new UnsupportedOperationException(node.getNodeType().name());
    }

    @Override
    public R visitLogicalWindow(LogicalWindowNode node, C context) {
        throw new UnsupportedOperationException(node.getNodeType().name());
    }

    @Override
    public R visitLogicalTopN(LogicalTopNNode node, C context) {
        throw new UnsupportedOperationException(node.getNodeType().name());
    }

    @Override
    public R visitLogicalUnion(LogicalUnionNode node, C context) {
        throw new UnsupportedOperationException(node.getNodeType().name());
    }

    @Override
    public R visitLogicalOutput(LogicalOutputNode node, C context) {
        throw new UnsupportedOperationException(node.getNodeType().name());
    }

    @Override
    public R visitRemoteSource(RemoteSourceNode node, C context) {
        // Although RemoteSourceNode sits outside the logical package, it is rejected like the
        // logical nodes. A subclass that must handle it has to override this method.
        throw new UnsupportedOperationException(node.getNodeType().name());
    }
}
