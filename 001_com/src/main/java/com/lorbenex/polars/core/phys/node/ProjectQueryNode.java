/*
 * Describes a projection over one source node. The output schema is fixed when the node is built,
 * and the assignments go to ProjectOperatorFactory when exec runs. The node does no work in
 * prepare. getOutputFields ignores its context and always returns the stored list.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.ProjectOperatorFactory;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectQueryNode extends QueryNodeWithPlanNode<ProjectNode> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProjectQueryNode.class);

    /**
     * The assignments describe how the projection computes each output; they go to the factory
     * unchanged.
     */
    private final Assignments assignments;
    private List<Field> queryNodeVariables;
    private boolean isGetQueryNodeVariables = false;

    public ProjectQueryNode(QueryNode source, final PlanNode planNode, final Assignments assignments, final List<Field> outputs) {
        // The plan node is cast to ProjectNode, so passing any other plan node type throws a
        // ClassCastException here.
        super(source, (ProjectNode) planNode);
        this.assignments = assignments;
        // The given list is copied into an immutable list, so later changes to the caller's list
        // do not reach this node.
        this.queryNodeVariables = ImmutableList.copyOf(outputs);
    }

    @Override
    public void prepare(PhysContext context) {
        //do nothing
    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        // execSource supplies the child factories, and the assignments do the per-row work inside
        // the factory.
        return new ProjectOperatorFactory(this, execSource(context), assignments);
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        return queryNodeVariables;
    }
}
