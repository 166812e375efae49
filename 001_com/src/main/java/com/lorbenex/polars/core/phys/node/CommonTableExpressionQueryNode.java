/*
 * Stands for one reference to a common table expression (CTE), whose body is a separate query node
 * rather than a source. The constructor resolves each CTE output to its Field by name and to its
 * channel in the body's output. exec makes all references with the same name in one PhysContext
 * share a single body factory. getOutputFields picks the body's fields through that channel
 * mapping.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.plan.CommonTableExpressionDataSource;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.CommonTableExpressionOperatorFactory;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class CommonTableExpressionQueryNode extends QueryNodeWithPlanNode<DataSourceNode> {
	private final CommonTableExpressionDataSource dataSource;
	private final QueryNode body;
	private final List<Field> fields;
	/**
	 * output[i] is the body channel of the i-th CTE output; for example, body columns [x, y, z]
	 * and CTE outputs [z, x] give {2, 0}.
	 */
	private final int[] output;

	public CommonTableExpressionQueryNode(DataSourceNode planNode,
										  CommonTableExpressionDataSource dataSource,
										  QueryNode body,
										  Map<String, Field> name2Field) {
		// No sources are given, so the body is not run through execSource; exec runs it itself.
		super(new QueryNode[0], planNode);
		this.dataSource = dataSource;
		this.body = body;
		fields = new ArrayList<>();
		for (VariableReferenceExpression output : dataSource.getOutputs()) {
			// A CTE output that has no entry in name2Field throws NullPointerException with the
			// message "can't find" followed by the name.
			fields.add(Objects.requireNonNull(name2Field.get(output.getName()), () -> "can't find " + output.getName()));
		}
		SchemaLayout sourceLayout = new SchemaLayout(body.getOutputVariables());
		this.output = new int[dataSource.getOutputs().size()];
		for (int i = 0; i < dataSource.getOutputs().size(); i++) {
			// Each CTE output name is looked up in the body's layout to find its channel.
			this.output[i] = sourceLayout.getChannel(dataSource.getOutputs().get(i).getName());
		}
	}

	@Override
	public void prepare(PhysContext context) {

	}

	@Override
	public OperatorFactory exec(PhysContext context) {
		// The first node to run registers the body's factory under the CTE name. Later references
		// in the same context share its body, so the body is executed only once per name, and read
		// it through their own column mapping.
		Optional<CommonTableExpressionOperatorFactory> cte = context.getCTE(dataSource.getName());
		return cte.map(first -> first.reference(this, this.output)).orElseGet(() -> context.registerCTE(dataSource.getName(),
				CommonTableExpressionOperatorFactory.init(this, body.exec(context), dataSource.getName(), this.output)));
	}

	@Override
	public List<Field> getOutputFields(PrimaryContext context) {
		// Fields come back in the order of the CTE outputs, not the body's order.
		return ArrayUtils.pick(body.getOutputFields(context), output);
	}
}
