/*
 * Wraps a PlanNode as a data network edge value tagged as a plan-node edge. toBytes serializes the
 * wrapped node with a new serializer context on each call.
 */
package com.lorbenex.polars.core.compass;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeSerializerContextImpl;
import com.lorbenex.polars.map.EdgeValue;
import com.lorbenex.polars.proto.map.NetworkMeta;

public class PlanNodeValue implements EdgeValue {
    private final PlanNode planNode;

    public PlanNodeValue(PlanNode planNode) {
        this.planNode = planNode;
    }

    @Override
    public NetworkMeta.EdgeValueType getType() {
        return NetworkMeta.EdgeValueType.PLAN_NODE_EDGE_VALUE;
    }

    public PlanNode getPlanNode() {
        return planNode;
    }

    @Override
    public byte[] toBytes() {
        return planNode.encode(new PlanNodeSerializerContextImpl());
    }
}
