/*
 * Reads back data written by a cache node. exec expects its single source to build exactly one
 * CacheOperatorFactory and wraps that factory in a CacheReaderFactory. The fields are passed
 * through unchanged from the source.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.CacheOperatorFactory;
import com.lorbenex.polars.execution.factory.CacheReaderFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheReadQueryNode extends QueryNodeWithPlanNode {
	private static final Logger LOGGER = LoggerFactory.getLogger(CacheReadQueryNode.class);
	private final String cacheSchemaName;
	private final String cacheName;
	
	public CacheReadQueryNode(QueryNode source,
							  PlanNode planNode,
							  String cacheSchemaName,
							  String cacheName) {
		super(source, planNode);
		this.cacheSchemaName = cacheSchemaName;
		this.cacheName = cacheName;
	}
	
	@Override
	public void prepare(PhysContext context) {
	
	}
	
	@Override
	public OperatorFactory exec(PhysContext context) {
		OperatorFactory[] operatorFactories = execSource(context);
		// Each check throws IllegalStateException, so this node only works directly above a node
		// whose exec returns a single CacheOperatorFactory, such as CacheQueryNode.
		Preconditions.checkState(operatorFactories.length==1);
		Preconditions.checkState(operatorFactories[0] instanceof CacheOperatorFactory);
		return new CacheReaderFactory((CacheOperatorFactory) operatorFactories[0]);
	}
	
	@Override
	public List<Field> getOutputFields(PrimaryContext context) {
		// Reading back does not reorder or retype columns, so the source's fields are returned as
		// they are.
		return sources.get(0).getOutputFields(context);
	}
}
