/*
 * Declares one typed callback per planner node class, so a pass over a plan can branch on the node
 * kind without casts or instanceof checks. A node's accept method picks the callback for its own
 * class and hands it the context unchanged. R is what the pass returns per node and C is the state
 * it threads through; a pass that needs neither can use Void. Every callback is abstract, so each
 * direct subclass must implement all of them, and InternalBasicNodeVisitor supplies defaults for
 * passes that care about only a few.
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
 * Visitor over planner nodes, one method per node class. Nodes dispatch through
 * {@link BasicNode#accept}.
 */
public abstract class BasicNodeVisitor<R, C> {
    /**
     * Callbacks for the logical node classes. Each receives the concrete class, so that class's
     * own getters can be called without a cast, and the visitor decides for itself whether to
     * descend into getChildren.
     */
    public abstract R visitLogicalAggregation(LogicalAggregationNode node, C context);

    public abstract R visitLogicalCTEAnchor(LogicalCTEAnchorNode node, C context);

    public abstract R visitLogicalCTEConsume(LogicalCTEConsumeNode node, C context);

    public abstract R visitLogicalCTEProduce(LogicalCTEProduceNode node, C context);

    public abstract R visitLogicalDataSource(LogicalDataSourceNode node, C context);

    public abstract R visitLogicalFilter(LogicalFilterNode node, C context);

    public abstract R visitLogicalJoin(LogicalJoinNode node, C context);

    public abstract R visitLogicalLimit(LogicalLimitNode node, C context);

    public abstract R visitLogicalOutput(LogicalOutputNode node, C context);

    public abstract R visitLogicalProject(LogicalProjectNode node, C context);

    public abstract R visitLogicalTableScan(LogicalTableScanNode node, C context);

    public abstract R visitLogicalTopN(LogicalTopNNode node, C context);

    public abstract R visitLogicalUnion(LogicalUnionNode node, C context);

    public abstract R visitLogicalWindow(LogicalWindowNode node, C context);

    /**
     * Callbacks for the physical node classes. The logical and physical classes of one operator,
     * such as the two filter nodes, reach different methods, so a pass that treats them alike must
     * handle both.
     */
    public abstract R visitPhysicalCTEAnchor(PhysicalCTEAnchorNode node, C context);

    public abstract R visitPhysicalCTEConsume(PhysicalCTEConsumeNode node, C context);

    public abstract R visitPhysicalCTEProduce(PhysicalCTEProduceNode node, C context);

    public abstract R visitPhysicalDataSource(PhysicalDataSourceNode node, C context);

    public abstract R visitPhysicalEnforceSingleRow(PhysicalEnforceSingleRowNode node, C context);

    /**
     * Some physical callbacks have no logical counterpart of the same name, such as the exchange,
     * enforce-single-row and no-CTE nodes, so a pass over a physical plan must handle these too.
     */
    public abstract R visitPhysicalExchange(PhysicalExchangeNode node, C context);

    public abstract R visitPhysicalFilter(PhysicalFilterNode node, C context);

    public abstract R visitPhysicalHashAggregate(PhysicalHashAggregateNode node, C context);

    public abstract R visitPhysicalHashJoin(PhysicalHashJoinNode node, C context);

    public abstract R visitPhysicalLimit(PhysicalLimitNode node, C context);

    public abstract R visitPhysicalNestLoopJoin(PhysicalNestLoopJoinNode node, C context);

    public abstract R visitPhysicalNoCTE(PhysicalNoCTENode node, C context);

    public abstract R visitPhysicalOutput(PhysicalOutputNode node, C context);

    public abstract R visitPhysicalProject(PhysicalProjectNode node, C context);

    public abstract R visitPhysicalTableScan(PhysicalTableScanNode node, C context);

    public abstract R visitPhysicalTopN(PhysicalTopNNode node, C context);

    public abstract R visitPhysicalUnion(PhysicalUnionNode node, C context);

    public abstract R visitPhysicalWindow(PhysicalWindowNode node, C context);

    /**
     * RemoteSourceNode has its own callback outside the two groups, although it reports itself as
     * physical. It is a leaf, so a visitor reaching it has no children to walk. Adding a node
     * class means adding a method here, which every direct subclass must then implement.
     */
    public abstract R visitRemoteSource(RemoteSourceNode node, C context);
}
