/*
 * Represents a leaf plan node that carries only a group number and that group's output variables,
 * so a plan can point at a group of alternatives without holding them. It reports no sources and
 * refuses child replacement, and Lookup.resolve turns it into the group's first node. It encodes
 * itself as a protobuf message inside the common plan-node wrapper and sends visitors to
 * visitGroupReference.
 */
package com.lorbenex.polars.block.planner.optimizer;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeId;
import com.lorbenex.polars.block.planner.plan.PlanNodeSerializerContext;
import com.lorbenex.polars.block.planner.plan.PlanVisitor;
import com.lorbenex.polars.core.proto.GroupReferenceProto;
import com.lorbenex.polars.core.proto.PlanNodeWrapperProto;
import com.lorbenex.polars.core.proto.ProtoKind;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Stands for a group of equivalent plans kept elsewhere (a memo); resolved through a Lookup.
 */
public class GroupReference extends PlanNode {
    private final int groupId;
    private final ImmutableList<VariableReferenceExpression> outputs;

    public GroupReference(PlanNodeId id, int groupId, List<VariableReferenceExpression> outputs) {
        super(id);
        this.groupId = groupId;
        this.outputs = ImmutableList.copyOf(outputs);
    }

    public int getGroupId() {
        return groupId;
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.GROUP_REFERENCE;
    }

    @Override
    public ImmutableList<PlanNode> getSources() {
        // With no sources, walks that follow getSources stop here; the nodes behind the reference
        // are reached through a Lookup.
        return ImmutableList.of();
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return outputs;
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        // A reference has no children to replace; rebuilding at this point goes through the node a
        // Lookup resolves it to.
        throw new UnsupportedOperationException("GroupReference has no children");
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        // The inner message holds the node id, the group number and each output variable converted
        // by RowExpressionEncodeUtil.
        GroupReferenceProto proto = GroupReferenceProto.newBuilder()
                .setId(getId().getId())
                .setGroupId(groupId)
                .addAllOutputs(outputs.stream().map(RowExpressionEncodeUtil::variableReference2Proto).collect(Collectors.toList()))
                .build();
        // The inner bytes go into a wrapper whose kind tag tells a reader which message to parse,
        // with the version field set to 1.
        return PlanNodeWrapperProto.newBuilder()
                .setKind(ProtoKind.GROUPREFERENCE)
                .setVersion(1)
                .setPlanNode(proto.toByteString())
                .build()
                .toByteArray();
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitGroupReference(this, context);
    }

    @Override
    public String toString() {
        return "GroupReference [group: " + groupId + "] outputs=" + outputs;
    }
}
