/*
 * Contract for a physical plan node: it exposes its input nodes and output columns, and produces
 * an OperatorFactory from a PhysContext.
 */
package com.lorbenex.polars.core.phys;

import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;

/**
 * QueryNode (物理算子 包括执行计划 工厂类的节点)
 */
public interface QueryNode {
	/**
	 * 解析
	 */
	public void prepare(PhysContext context);

	/**
	 * @return 输入节点
	 */
	public ImmutableList<QueryNode> getSources();

	/**
	 * @return 返回 OperatorFactory 工厂
	 */
	public OperatorFactory exec(PhysContext context);

	/**
	 * @return 输出 VariableReferenceExpression 列表
	 */
	public ImmutableList<VariableReferenceExpression> getOutputVariables();

	/**
	 * @return 输出列
	 */
	public List<Field> getOutputFields(PrimaryContext context);


	/**
	 * By default the limit and offset are ignored and the same node is returned; nodes that can
	 * take a row limit override this and return the node to use in their place.
	 */
	default QueryNode tryLimit(int limitRowCount, int offset) {
		return this;
	}
}
