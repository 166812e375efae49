/*
 * Base for physical query nodes that keeps an immutable list of input nodes and lets subclasses
 * turn all inputs into operator factories in one call. Output fields and output variables throw
 * UnsupportedOperationException unless a subclass overrides them.
 */
package com.lorbenex.polars.core.phys;

import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;

/**
 *
 * QueryNode 基类.
 */
public abstract class AbstractQueryNode implements QueryNode {

	protected final ImmutableList<QueryNode> sources;

	public AbstractQueryNode(List<QueryNode> sources) {
		this.sources = ImmutableList.copyOf(sources);
	}

	public AbstractQueryNode(QueryNode source) {
		this.sources = ImmutableList.of(source);
	}

	/**
	 * Calls exec on each source in list order, so the returned array lines up index for index with
	 * sources.
	 */
	protected final OperatorFactory[] execSource(PhysContext context) {
		return sources.stream().map(s -> s.exec(context)).toArray(OperatorFactory[]::new);
	}

	@Override
	public ImmutableList<QueryNode> getSources() {
		return ImmutableList.copyOf(sources);
	}

	@Override
	public List<Field> getOutputFields(PrimaryContext context) {
		throw new UnsupportedOperationException(getClass().getName() + " 没有实现 getOutputFields 方法");
	}

	@Override
	public ImmutableList<VariableReferenceExpression> getOutputVariables() {
		throw new UnsupportedOperationException(getClass().getName() + " 没有实现 getOutputVariables 方法");
	}
}
