/*
 * Describes a sort-merge join between two child query nodes and builds a
 * SortMergeJoinOperatorFactory from it. exec hands the factory the children's factories, the
 * clause kinds, the join type, both children's output fields, the key positions and the output
 * channels. getOutputFields resolves each output variable by name against the fields of both
 * children, allows only a widening from not-null to nullable, and caches the result.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.SortMergeJoinOperatorFactory;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SortMergeJoinQueryNode extends ConditionJoinQueryNode {

    private final JoinNode.JoinType joinType;
    /**
     * Positions of the join keys in the left child's output; like rightKeys, they are forwarded as
     * given.
     */
    private final int[] leftKeys;
    private final int[] rightKeys;
    /**
     * Channel indexes of the joined columns that the operator emits.
     */
    private final int[] outputs;

    /**
     * Output schema built by the first call to getOutputFields and returned unchanged after that.
     */
    private ImmutableList<Field> queryNodeVariables;
    private boolean isGetQueryNodeVariables = false;

    public SortMergeJoinQueryNode(QueryNode left,
                                  QueryNode right,
                                  PlanNode planNode,
                                  JoinNode.JoinType joinType,
                                  int[] leftKeys,
                                  int[] rightKeys,
                                  JoinClauseKind[] joinClauseKinds,
                                  int[] outputs) {
        super(new QueryNode[]{left, right}, joinClauseKinds, planNode);

        this.joinType = joinType;

        this.leftKeys = leftKeys;
        this.rightKeys = rightKeys;
        this.outputs = outputs;
    }

    /**
     * No setup is done here; everything happens in exec.
     */
    @Override
    public void prepare(PhysContext context) {

    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        // The children's fields are read again here, so their schemas are resolved before the
        // factory is built.
        return new SortMergeJoinOperatorFactory(
                this,
                execSource(context),
                joinClauseKinds,
                joinType,
                sources.get(0).getOutputFields(context),
                sources.get(1).getOutputFields(context),
                leftKeys,
                rightKeys,
                outputs);
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        // The cache ignores the context of later calls, and the first context decides the schema.
        if (!isGetQueryNodeVariables) {
            Map<String, Field> fields = new HashMap<>();
            // The left fields are loaded first.
            sources.get(0).getOutputFields(context).forEach(sourceField -> {
                // 当前 QueryNode 的输出字段可能会有重名的字段，这里无法校验
                Field previous = fields.put(sourceField.getName(), sourceField);
            });
            // The right fields come second, so if a name appears on both sides, the right-side
            // field is the one kept in the map.
            sources.get(1).getOutputFields(context).forEach(sourceField -> {
                // 当前 QueryNode 的输出字段可能会有重名的字段，这里无法校验
                Field previous = fields.put(sourceField.getName(), sourceField);
            });

            List<VariableReferenceExpression> variables = getOutputVariables();
            ImmutableList.Builder<Field> outputFields = ImmutableList.builder();
            // Each variable decides one output position, in the order getOutputVariables returns
            // them.
            for (VariableReferenceExpression expression: variables) {
                Field field = fields.get(expression.getName());
                // Example: the variable type is nullable DATE and the field type is DATE. The
                // inner type matches, so the emitted field gets a nullable field type built from
                // the source field type. Any other difference makes checkArgument throw.
                if (!Objects.equals(expression.getType(), field.getType())) {
                    Preconditions.checkArgument(expression.getType().isNullable()
                                    && Objects.equals(expression.getType().getInnerDataType(), field.getType()),
                            "only accept converting source field type form notnull to nullable");
                    outputFields.add(field.replaceFieldType(FieldTypes.createNullable(field.getFieldType())));
                } else {
                    // A matching type keeps the source Field object itself.
                    outputFields.add(field);
                }
            }

            queryNodeVariables = outputFields.build();
            // The flag is set only after the list is complete, so a failed check caches nothing
            // and the next call tries again.
            isGetQueryNodeVariables = true;
        }
        return queryNodeVariables;
    }

}
