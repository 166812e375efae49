/*
 * Physical node paired with the logical plan node it was built from. Its output variables come
 * straight from that plan node, and it builds one output field per variable.
 */
package com.lorbenex.polars.core.phys;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 关联逻辑计划和执行计划的算子
 */
public abstract class QueryNodeWithPlanNode<T extends PlanNode> extends AbstractQueryNode {

	protected final T planNode;

	public QueryNodeWithPlanNode(QueryNode[] sources, T planNode) {
		// A null source array gives an empty source list instead of failing.
		super(sources == null ? ImmutableList.of() : ImmutableList.copyOf(sources));

		this.planNode = planNode;
	}

	public QueryNodeWithPlanNode(QueryNode source, T planNode) {
		// Delegates to the array form with a one-element array.
		this(new QueryNode[]{source}, planNode);
	}

	@Override
	public ImmutableList<VariableReferenceExpression> getOutputVariables() {
		return planNode.getOutputVariables();
	}

	@Override
	public List<Field> getOutputFields(PrimaryContext context) {
		return getOutputVariables().stream().map(Field::new).collect(Collectors.toList());
	}

	public T getPlanNode() {
		return planNode;
	}
}
