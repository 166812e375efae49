/*
 * Adapts the node visitor so a pass can handle only the node kinds it cares about. Every typed
 * callback is overridden to pass the node, upcast to BasicNode, together with the context to
 * visitNode, which each subclass must implement as its catch-all. A subclass then overrides just
 * the callbacks whose kinds need special treatment, and every other kind reaches visitNode. None
 * of the defaults visits children, so recursion is entirely the job of visitNode or of the
 * overriding callbacks.
 */
package com.lorbenex.polars.mpp.planner.node;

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
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalCTEAnchorNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalCTEConsumeNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalCTEProduceNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalDataSourceNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalEnforceSingleRowNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalExchangeNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalFilterNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalHashAggregateNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalHashJoinNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalLimitNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalNestLoopJoinNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalNoCTENode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalOutputNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalProjectNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalTableScanNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalTopNNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalUnionNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalWindowNode;

/**
 * A node visitor where every node kind falls back to visitNode unless overridden.
 */
public abstract class InternalBasicNodeVisitor<R, C> extends BasicNodeVisitor<R, C> {

    /**
     * Catch-all for every node kind the subclass does not override. It sees only the BasicNode
     * view, so it can use the type, output, children, limit, predicate and projection, or branch
     * on getNodeType. To walk a tree it must call accept on each element of getChildren itself. An
     * independent node returns an empty child list, so such a walk stops there.
     */
    public abstract R visitNode(BasicNode node, C context);

    /**
     * Forwarding default that handles the logical aggregation node as a generic node. An override
     * here replaces only this one kind and can still call visitNode to fall back for the shared
     * part of its work.
     */
    @Override
    public R visitLogicalAggregation(LogicalAggregationNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitLogicalCTEAnchor(LogicalCTEAnchorNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitLogicalCTEConsume(LogicalCTEConsumeNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitLogicalCTEProduce(LogicalCTEProduceNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitLogicalDataSource(LogicalDataSourceNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitLogicalFilter(LogicalFilterNode node, C context) {
        return visitNode(node, context);
    }

    /**
     * A join also lands in visitNode by default, so a catch-all that walks getChildren visits its
     * inputs in the order of the children list.
     */
    @Override
    public R visitLogicalJoin(LogicalJoinNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitLogicalLimit(LogicalLimitNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitLogicalOutput(LogicalOutputNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitLogicalProject(LogicalProjectNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitLogicalTableScan(LogicalTableScanNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitLogicalTopN(LogicalTopNNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitLogicalUnion(LogicalUnionNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitLogicalWindow(LogicalWindowNode node, C context) {
        return visitNode(node, context);
    }

    /**
     * From here on the physical kinds forward the same way. A visitor written only against
     * visitNode therefore handles logical and physical plans alike, and can tell them apart, if
     * needed, through isLogical or isPhysical.
     */
    @Override
    public R visitPhysicalCTEAnchor(PhysicalCTEAnchorNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitPhysicalCTEConsume(PhysicalCTEConsumeNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitPhysicalCTEProduce(PhysicalCTEProduceNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitPhysicalDataSource(PhysicalDataSourceNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitPhysicalEnforceSingleRow(PhysicalEnforceSingleRowNode node, C context) {
        return visitNode(node, context);
    }

    /**
     * The exchange forwards like the others. A pass that must treat exchanges differently has to
     * override this method or branch on getNodeType inside visitNode.
     */
    @Override
    public R visitPhysicalExchange(PhysicalExchangeNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitPhysicalFilter(PhysicalFilterNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitPhysicalHashAggregate(PhysicalHashAggregateNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitPhysicalHashJoin(PhysicalHashJoinNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitPhysicalLimit(PhysicalLimitNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitPhysicalNestLoopJoin(PhysicalNestLoopJoinNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitPhysicalNoCTE(PhysicalNoCTENode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitPhysicalOutput(PhysicalOutputNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitPhysicalProject(PhysicalProjectNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitPhysicalTableScan(PhysicalTableScanNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitPhysicalTopN(PhysicalTopNNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitPhysicalUnion(PhysicalUnionNode node, C context) {
        return visitNode(node, context);
    }

    @Override
    public R visitPhysicalWindow(PhysicalWindowNode node, C context) {
        return visitNode(node, context);
    }

    /**
     * The remote source forwards as well. Its children list is always empty, so a recursive
     * visitNode ends at it. A node class added to BasicNodeVisitor needs a forwarding override
     * here too; otherwise every subclass of this adapter must implement the new method itself.
     */
    @Override
    public R visitRemoteSource(RemoteSourceNode node, C context) {
        return visitNode(node, context);
    }
}
