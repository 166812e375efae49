/*
 * Builds a group-id operator factory over one source, passing it the source field types, the
 * grouping channels and an optional group limit. The output is every source field followed by one
 * extra field for the group id. That extra field takes its name and type from the last of the plan
 * node's output variables.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.GroupIdOperatorFactory;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupIdQueryNode extends QueryNodeWithPlanNode {
    private static final Logger LOGGER = LoggerFactory.getLogger(GroupIdQueryNode.class);
    private final FieldType[] sourceTypes;
    private final int[] groupChannels;
    /**
     * Passed on as -1 when setGroupLimit was never called.
     */
    private int groupLimit = -1;

    public GroupIdQueryNode(QueryNode source, PlanNode planNode, FieldType[] sourceTypes, int[] groupChannels) {
        super(source, planNode);
        this.sourceTypes = sourceTypes;
        this.groupChannels = groupChannels;
    }

    public void setGroupLimit(int groupLimit) {
        this.groupLimit = groupLimit;
    }

    @Override
    public void prepare(PhysContext context) {
    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        return new GroupIdOperatorFactory(this, execSource(context),
                sourceTypes,
                groupChannels, groupLimit);
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        ImmutableList<VariableReferenceExpression> outputVariables = getOutputVariables();
        // Relies on the plan node listing the group id column last among its output variables; an
        // empty list would make this index -1 and fail.
        VariableReferenceExpression groupIdCol = outputVariables.get(outputVariables.size() - 1);
        // Copies into a new list so the add below does not touch the source's field list.
        List<Field> queryNodeVariables = new ArrayList<>(sources.get(0).getOutputFields(context));
        queryNodeVariables.add(new Field(groupIdCol.getName(), groupIdCol.getFieldType()));
        return ImmutableList.copyOf(queryNodeVariables);
    }
}
