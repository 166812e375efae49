/*
 * Projection node: each output variable is paired with the expression that computes it, and
 * outputs follow the order of the assignments. The node keeps the assignments and a frozen list of
 * their outputs, rebuilds itself around a new child through replaceChildren, and encodes itself
 * and its source recursively into one wrapper message.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.core.proto.PlanNodeWrapperProto;
import com.lorbenex.polars.core.proto.ProjectNodeProto;
import com.lorbenex.polars.core.proto.ProtoKind;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.utils.PlanNodeEncodingUtils;

import java.util.List;
import java.util.Objects;

/**
 * Computes each output variable from the source row by its assigned expression.
 */
public class ProjectNode extends SingleSourceNode {
    private final Assignments assignments;
    private final ImmutableList<VariableReferenceExpression> outputs;

    public ProjectNode(PlanNodeId id, PlanNode source, Assignments assignments) {
        super(id, source);
        this.assignments = Objects.requireNonNull(assignments, "assignments is null");
        // Outputs are captured once here, so getOutputVariables returns the same list on every
        // call.
        this.outputs = ImmutableList.copyOf(assignments.getOutputs());
    }

    public Assignments getAssignments() {
        return assignments;
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.PROJECT;
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return outputs;
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        Preconditions.checkArgument(newChildren.size() == 1);
        // Keeps the id and assignments; only the source changes, and anything other than exactly
        // one child fails the check.
        return new ProjectNode(getId(), newChildren.get(0), assignments);
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        // The same context is passed down to the source, so names of common table expressions seen
        // anywhere in the plan are shared.
        ProjectNodeProto.Builder builder = ProjectNodeProto.newBuilder()
                .setId(getId().getId())
                .setSource(PlanNodeEncodingUtils.planNode2PlanNodeProto(source, context));
        // keys and values are parallel lists, paired by index
        assignments.getMap().forEach((output, expression) -> {
            builder.addAssignmentsKey(RowExpressionEncodeUtil.variableReference2Proto(output));
            builder.addAssignmentsValue(RowExpressionEncodeUtil.rowExpression2Proto(expression));
        });
        // The wrapper carries the kind tag and layout version next to the node's own bytes.
        return PlanNodeWrapperProto.newBuilder()
                .setKind(ProtoKind.PROJECT_NODE)
                .setVersion(1)
                .setPlanNode(builder.build().toByteString())
                .build()
                .toByteArray();
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitProject(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProjectNode that = (ProjectNode) o;
        // Equality ignores the node id: two projections over equal sources with equal assignments
        // are equal even when their ids differ.
        return Objects.equals(source, that.source) && Objects.equals(assignments, that.assignments);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, assignments);
    }

    @Override
    public String toString() {
        return "ProjectNode " + assignments;
    }
}
