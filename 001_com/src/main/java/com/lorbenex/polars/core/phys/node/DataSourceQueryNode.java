/*
 * Leaf node that reads from a DataSource. It has no child query nodes. exec wraps the data source
 * in a DataSourceOperatorFactory, and the output fields are whatever the data source reports for
 * the given context.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.DataSourceOperatorFactory;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataSourceQueryNode extends QueryNodeWithPlanNode<DataSourceNode> {
	private static final Logger LOGGER = LoggerFactory.getLogger(DataSourceQueryNode.class);
	private final DataSource dataSource;
	
	public DataSourceQueryNode(DataSourceNode planNode,
							   DataSource dataSource) {
		// An empty sources array makes this a leaf of the physical plan.
		super(new QueryNode[]{}, planNode);
		this.dataSource = dataSource;
	}
	
	@Override
	public void prepare(PhysContext context) {
	
	}
	
	@Override
	public OperatorFactory exec(PhysContext context) {
		return new DataSourceOperatorFactory(this, execSource(context), dataSource);
	}
	
	@Override
	public ImmutableList<Field> getOutputFields(PrimaryContext context) {
		// Nothing is stored here; every call asks the data source again.
		return dataSource.getOutputFields(context);
	}
}
