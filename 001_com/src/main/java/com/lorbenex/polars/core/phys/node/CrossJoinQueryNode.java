/*
 * Builds the operator factory for a join of exactly two sources without equality keys. exec marks
 * fields as nullable on any side the join type can fill with nulls. It then picks a factory: a
 * nested-loop one with a compiled filter when a filter other than a constant true is present, a
 * single-row one when either side is a single-row aggregate, and a plain cross join otherwise.
 * getOutputFields maps plan output variables to source fields by name and keeps the result.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.CrossJoinOperatorFactory;
import com.lorbenex.polars.execution.factory.SingleRowCrossJoinOperatorFactory;
import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class CrossJoinQueryNode extends QueryNodeWithPlanNode {
	private final Optional<RowExpression> filter;
	private final int[] outputChannels;
	private final JoinNode.JoinType joinType;
	private ImmutableList<Field> queryNodeVariables;
	/**
	 * Set on the first call to getOutputFields, so later calls return the stored list even when a
	 * different context is passed.
	 */
	private boolean isGetQueryNodeVariables = false;
	
	public CrossJoinQueryNode(QueryNode left,
							  QueryNode right,
							  JoinNode.JoinType joinType,
							  PlanNode planNode,
							  Optional<RowExpression> filter,
							  int[] outputChannels) {
		super(new QueryNode[]{left, right}, planNode);
		this.outputChannels = outputChannels;
		this.filter = filter;
		this.joinType = joinType;
		if (joinType == JoinNode.JoinType.INNER) {
			// An INNER join therefore never takes the nested-loop path.
			Preconditions.checkArgument(!filter.isPresent(), "inner join should not contains filter");
		}
	}
	
	@Override
	public void prepare(PhysContext context) {
	
	}
	
	@Override
	public OperatorFactory exec(PhysContext context) {
		// For example, a non-nullable INT on the left becomes nullable INT when the join type
		// generates left nulls.
		Field[] leftFields =
				sources.get(0).getOutputFields(context).stream()
						.map(field -> joinType.generateLeftNulls() && !field.getFieldType().getDataType().isNullable()
								? field.replaceFieldType(FieldTypes.createNullable(field.getFieldType()))
								: field)
						.toArray(Field[]::new);
		Field[] rightFields =
				sources.get(1).getOutputFields(context).stream()
						.map(field -> joinType.generateRightNulls() && !field.getFieldType().getDataType().isNullable()
								? field.replaceFieldType(FieldTypes.createNullable(field.getFieldType()))
								: field)
						.toArray(Field[]::new);
		if (isNestedLoopJoin()) {
			ImmutableList.Builder<Field> builder = ImmutableList.builder();
			builder
					.addAll(sources.get(0).getOutputFields(context))
					.addAll(sources.get(1).getOutputFields(context));
			// The filter is resolved against the left fields followed by the right fields, using
			// the types before they are made nullable, so its variables become positional input
			// references.
			RowExpression predicate = FormulaUtils.translateVariable2InputField(filter.get(), builder.build());
			return new NestLookupJoinOperatorFactory(this, execSource(context), joinType, leftFields, rightFields, FormulaUtils.compile(predicate, context), outputChannels);
		}
		// The last argument tells the single-row factory whether the right side is the single-row
		// one.
		return hasSingleRowSource() ?
				new SingleRowCrossJoinOperatorFactory(this, execSource(context), leftFields, rightFields, outputChannels, isSingleRow(sources.get(1))) :
				new CrossJoinOperatorFactory(this, execSource(context), joinType, leftFields, rightFields, outputChannels);
	}
	
	private boolean isNestedLoopJoin() {
		// No filter means a plain cross join; a constant true filter with INNER or LEFT is also
		// plain; any other filter, including constant true with another join type, uses the nested
		// loop.
		if (!filter.isPresent()) {
			return false;
		}
		if (filter.get() instanceof ConstantExpression) {
			if (((ConstantExpression) filter.get()).getValue().equals(true)) {
				if (joinType == JoinNode.JoinType.INNER || joinType == JoinNode.JoinType.LEFT) {
					return false;
				}
			}
		}
		return true;
	}
	
	private boolean hasSingleRowSource() {
		return isSingleRow(sources.get(0)) || isSingleRow(sources.get(1));
	}
	
	private boolean isSingleRow(QueryNode node) {
		// Only an AggregateQueryNode that reports isSingleRow counts as a single-row source.
		return node instanceof AggregateQueryNode && ((AggregateQueryNode) node).isSingleRow();
	}
	
	@Override
	public List<Field> getOutputFields(PrimaryContext context) {
		if (!isGetQueryNodeVariables) {
			// Fields are keyed by name, so a right field with the same name as a left field
			// replaces it.
			Map<String, Field> fields = new HashMap<>();
			sources.get(0).getOutputFields(context).forEach(
					field -> {
						Field f = fields.put(field.getName(), field);
					});
			sources.get(1).getOutputFields(context).forEach(
					field -> {
						Field f = fields.put(field.getName(), field);
					});
			// output fields follow the plan node's output variables
			List<VariableReferenceExpression> variables = getOutputVariables();
			// INNER joins keep source types as they are, so each variable maps straight to its
			// field.
			if (joinType == JoinNode.JoinType.INNER) {
				queryNodeVariables = ImmutableList.copyOf(variables.stream().map(expression -> fields.get(expression.getName())).iterator());
			} else {
				ImmutableList.Builder<Field> outputFields = ImmutableList.builder();
				for (VariableReferenceExpression expression : variables) {
					Field field = fields.get(expression.getName());
					// For other join types a plan variable may be the nullable form of the source
					// type, and the field is then made nullable; any other type mismatch fails the
					// check.
					if (!Objects.equals(expression.getType(), field.getType())) {
						Preconditions.checkArgument(expression.getType().isNullable() && Objects.equals(expression.getType().getInnerDataType(), field.getType()),
								"only accept converting source field type form notnull to nullable");
						outputFields.add(field.replaceFieldType(FieldTypes.createNullable(field.getFieldType())));
					} else {
						outputFields.add(field);
					}
				}
				queryNodeVariables = outputFields.build();
			}
			isGetQueryNodeVariables = true;
		}
		return queryNodeVariables;
	}
}
