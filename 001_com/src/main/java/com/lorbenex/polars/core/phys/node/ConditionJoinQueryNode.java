/*
 * Abstract base for join nodes that keeps the join clause kinds next to the sources and plan node;
 * one constructor takes several sources and the other takes one.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;

public abstract class ConditionJoinQueryNode extends QueryNodeWithPlanNode {
	/**
	 * The array is stored as given, not copied, and subclasses read it directly.
	 */
	protected final JoinClauseKind[] joinClauseKinds;
	
	public ConditionJoinQueryNode(QueryNode[] sources,
								  JoinClauseKind[] joinClauseKinds,
								  PlanNode planNode) {
		super(sources, planNode);
		this.joinClauseKinds = joinClauseKinds;
	}
	
	public ConditionJoinQueryNode(QueryNode source,
								  JoinClauseKind[] joinClauseKinds,
								  PlanNode planNode) {
		super(source, planNode);
		this.joinClauseKinds = joinClauseKinds;
	}
}
