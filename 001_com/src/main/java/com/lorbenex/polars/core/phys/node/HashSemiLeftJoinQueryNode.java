/*
 * Builds the operator factory for a two-input join whose field types depend on the join type read
 * from the plan node. exec makes the fields of a side nullable when the join type can produce
 * nulls for that side, then passes both field arrays to HashSemiLeftJoinOperatorFactory.
 * getOutputFields instead follows the declared output variables. It looks each one up by name
 * across both inputs, then caches the result.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.HashSemiLeftJoinOperatorFactory;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class HashSemiLeftJoinQueryNode
        extends ConditionJoinQueryNode {
    private final int[] leftJoinKey;
    private final int[] rightJoinKey;
    private final int[] outputChannels;
    private ImmutableList<Field> queryNodeVariables;
    private boolean isGetQueryNodeVariables = false;
    /**
     * Read from the plan node in the constructor, so planNode must be a JoinNode or the cast
     * throws ClassCastException.
     */
    private final JoinNode.JoinType joinType;

    public HashSemiLeftJoinQueryNode(
            QueryNode left, QueryNode right, PlanNode planNode, int[] leftJoinKey, int[] rightJoinKey, JoinClauseKind[] joinClauseKinds, int[] outputChannels) {
        super(new QueryNode[]{left, right}, joinClauseKinds, planNode);
        this.leftJoinKey = leftJoinKey;
        this.rightJoinKey = rightJoinKey;
        this.outputChannels = outputChannels;
        this.joinType = ((JoinNode) planNode).getJoinType();
    }

    @Override
    public void prepare(PhysContext context) {

    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        // A non-nullable left field becomes nullable only when generateLeftNulls is true. Nullable
        // fields and other join types pass through unchanged.
        Field[] leftFields = sources.get(0).getOutputFields(context).stream()
                .map(field -> {
                    if (joinType.generateLeftNulls() && !field.getFieldType().getDataType().isNullable()) {
                        return field.replaceFieldType(FieldTypes.createNullable(field.getFieldType()));
                    }
                    return field;
                })
                .toArray(Field[]::new);

        // Same rule for the right side, driven by generateRightNulls.
        Field[] rightFields = sources.get(1).getOutputFields(context).stream()
                .map(field -> {
                    if (joinType.generateRightNulls() && !field.getFieldType().getDataType().isNullable()) {
                        return field.replaceFieldType(FieldTypes.createNullable(field.getFieldType()));
                    }
                    return field;
                })
                .toArray(Field[]::new);

        return new HashSemiLeftJoinOperatorFactory(this, execSource(context),
                        leftFields,
                        rightFields,
                        leftJoinKey,
                        rightJoinKey,
                        joinClauseKinds,
                        outputChannels
                );
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        if (!isGetQueryNodeVariables) {
            // Name-to-field map over both inputs. Right-side fields are put last, so on a shared
            // name the right field replaces the left one.
            Map<String, Field> fields = new HashMap<>();
            sources.get(0).getOutputFields(context).forEach(f -> {
                Field old = fields.put(f.getName(), f);
            });

            sources.get(1).getOutputFields(context).forEach(f -> {
                Field old = fields.put(f.getName(), f);
            });

            // The output schema follows the order and types of the declared output variables, not
            // outputChannels.
            List<VariableReferenceExpression> variables = getOutputVariables();
            ImmutableList.Builder<Field> outputFields = ImmutableList.builder();
            for (VariableReferenceExpression expression : variables) {
                Field field = fields.get(expression.getName());
                // The only difference in type accepted is a nullable variable whose inner type
                // equals the field's type. For example, a non-null INT field with a nullable INT
                // variable becomes a nullable INT field; any other mismatch fails the check.
                if (!Objects.equals(expression.getType(), field.getType())) {
                    Preconditions.checkArgument(expression.getType().isNullable() && Objects.equals(expression.getType().getInnerDataType(), field.getType()), "only accept converting source field type form notnull to nullable");
                    outputFields.add(field.replaceFieldType(FieldTypes.createNullable(field.getFieldType())));
                } else {
                    outputFields.add(field);
                }
            }
            queryNodeVariables = outputFields.build();
            isGetQueryNodeVariables = true;
        }
        return queryNodeVariables;
    }
}
