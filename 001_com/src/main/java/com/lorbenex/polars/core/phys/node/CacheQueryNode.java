/*
 * Caches the rows produced by its single source under a schema-qualified cache name with a
 * time-to-live. The constructor checks that the source supplies exactly the requested columns. It
 * then maps each requested output variable to the channel where the source holds it. exec hands
 * those channels, the block metadata and the flow limiter to a CacheOperatorFactory, and
 * getOutputFields reorders the source's fields through the same channel array.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.aurora.FlowLimiter;
import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.CacheOperatorFactory;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class CacheQueryNode extends QueryNodeWithPlanNode {
	private static final Logger LOGGER = LoggerFactory.getLogger(CacheQueryNode.class);
	private final String cacheSchemaName;
	private final String cacheName;
	private final long ttl;
	private final BlockMeta blockMeta;
	private final FlowLimiter flowLimiter;
	private final ImmutableList<VariableReferenceExpression> outputs;
	/**
	 * channels[i] is the source channel holding outputs[i]; for example, source columns [a, b] and
	 * outputs [b, a] give {1, 0}.
	 */
	private final int[] channels;
	
	public CacheQueryNode(QueryNode source,
						  PlanNode planNode,
						  String cacheSchemaName,
						  String cacheName,
						  long ttl,
						  ImmutableList<VariableReferenceExpression> outputs,
						  FlowLimiter flowLimiter) {
		super(source, planNode);
		this.blockMeta = BlockMeta.create(outputs);
		this.outputs = outputs;
		this.cacheSchemaName = cacheSchemaName;
		this.cacheName = cacheName;
		this.ttl = ttl;
		this.flowLimiter=flowLimiter;
		channels=new int[outputs.size()];
		// Reads the source list filled by super, so this must come after that call; only the first
		// source is consulted.
		ImmutableList<VariableReferenceExpression> outputVariables = sources.get(0).getOutputVariables();
		SchemaLayout schemaLayout = new SchemaLayout(outputVariables);
		// Equal counts let the loop below use the source size as its bound for both lists; a count
		// mismatch fails here with IllegalArgumentException before any name is checked.
		Preconditions.checkArgument(outputs.size()==outputVariables.size(),
				"Cache:[%s.%s] try to cache data column:[%s] but source provide:[%s]",
				cacheSchemaName,cacheName,outputs,outputVariables);
		for(int i=0;i<outputVariables.size();++i){
			// A requested column the source does not expose fails at plan time instead of during
			// execution.
			Preconditions.checkArgument(schemaLayout.contains(outputs.get(i).getName()),
					"Cache:[%s.%s] missing column:[%s],try cache column:[%s],but source provide:[%s]",
					cacheSchemaName,cacheName,outputs.get(i).getName(),outputs,outputVariables);
			channels[i]=schemaLayout.getChannel(outputs.get(i).getName());
		}
	}
	
	@Override
	public void prepare(PhysContext context) {
	
	}
	
	@Override
	public OperatorFactory exec(PhysContext context) {
		// The factory receives the source factories from execSource together with the channel
		// mapping worked out in the constructor.
		return new CacheOperatorFactory(this,execSource(context),cacheSchemaName,cacheName,ttl,blockMeta,channels,flowLimiter);
	}
	
	@Override
	public List<Field> getOutputFields(PrimaryContext context) {
		// Output fields follow the order of the cached columns, not the source's order.
		return ArrayUtils.pick(sources.get(0).getOutputFields(context),channels);
	}
}
