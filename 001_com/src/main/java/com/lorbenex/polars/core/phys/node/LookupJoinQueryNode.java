/*
 * Describes a lookup join between two child query nodes and turns it into a
 * LookupJoinOperatorFactory. exec builds the children's factories and reads the output fields of
 * both children. It passes them to the factory together with the key channels, clause kinds,
 * output channels and the two flags. getOutputFields matches each output variable by name against
 * the fields of both children and makes a field nullable when the variable asks for that. It
 * builds the resulting schema once and caches it.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.LookupJoinOperatorFactory;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LookupJoinQueryNode extends ConditionJoinQueryNode {
    private final JoinNode.JoinType joinType;
    /**
     * Positions in the left child's output that hold the join keys; they go to the factory
     * unchanged, as do the right keys.
     */
    private final int[] leftJoinKeyChannels;
    private final int[] rightJoinKeyChannels;
    /**
     * Channel indexes that choose which joined columns the operator emits; they are handed to the
     * factory as given.
     */
    private final int[] outputChannels;
    /**
     * Cached output schema, filled by the first call to getOutputFields and reused after that.
     */
    private ImmutableList<Field> queryNodeVariables;
    private boolean isGetQueryNodeVariables = false;
    private boolean multiJoin;
    /**
     * True only when the plan node allowed n-to-n matching; it is forwarded to the operator
     * factory.
     */
    private boolean allowN2N;

    public LookupJoinQueryNode(QueryNode left, QueryNode right, PlanNode planNode, JoinNode.JoinType joinType, JoinNode.N2N n2nAllow, int[] leftJoinKeyChannels, int[] rightJoinKeyChannels,
                               JoinClauseKind[] joinClauseKinds, int[] outputChannels, boolean multiJoin) {
        super(new QueryNode[]{left, right}, joinClauseKinds, planNode);
        this.joinType = joinType;
        this.leftJoinKeyChannels = leftJoinKeyChannels;
        this.rightJoinKeyChannels = rightJoinKeyChannels;
        this.outputChannels = outputChannels;
        this.multiJoin = multiJoin;
        // The enum is compared by identity, so any other N2N value, or null, leaves allowN2N
        // false.
        this.allowN2N = n2nAllow == JoinNode.N2N.ALLOW;
    }

    /**
     * Nothing is prepared here; all factory building happens in exec.
     */
    @Override
    public void prepare(PhysContext context) {
    }


    @Override
    public OperatorFactory exec(PhysContext context) {
        List<Field> leftFields = sources.get(0).getOutputFields(context);
        List<Field> rightFields = sources.get(1).getOutputFields(context);
        // getOutputFields runs here, so the output schema is resolved and cached before the
        // factory exists, and the factory gets it as an array.
        return new LookupJoinOperatorFactory(this, execSource(context),
                joinType, leftFields, rightFields,
                leftJoinKeyChannels, rightJoinKeyChannels, joinClauseKinds,
                outputChannels, getOutputFields(context).toArray(new Field[0]),multiJoin,allowN2N);
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        // The schema is computed only on the first call; later calls return the cached list even
        // when they pass a different context.
        if (!isGetQueryNodeVariables) {
            Map<String, Field> fields = new HashMap<>();
            // Left fields go into the map first.
            sources.get(0).getOutputFields(context).forEach(sourceField -> {
                // 当前 QueryNode 的输出字段可能会有重名的字段，这里无法校验
                Field previous = fields.put(sourceField.getName(), sourceField);
            });
            // Right fields are inserted after the left ones, so if both sides have a field with
            // the same name, the right-side field replaces the left one in the map.
            sources.get(1).getOutputFields(context).forEach(sourceField -> {
                // 当前 QueryNode 的输出字段可能会有重名的字段，这里无法校验
                Field previous = fields.put(sourceField.getName(), sourceField);
            });

            List<VariableReferenceExpression> variables = getOutputVariables();
            ImmutableList.Builder<Field> outputFields = ImmutableList.builder();

            for (VariableReferenceExpression expression:
                 variables) {
                // Each output variable is resolved by name only, against the merged map of left
                // and right fields.
                Field field = fields.get(expression.getName());
                // Example: the variable is nullable INT and the source field is INT. The inner
                // type matches, so the check passes and a nullable copy of the field is emitted. A
                // mismatch such as INT against a string type fails checkArgument.
                if (!Objects.equals(expression.getType(), field.getType())) {
                    Preconditions.checkArgument(expression.getType().isNullable() && Objects.equals(expression.getType().getInnerDataType(), field.getType()),
                            "only accept converting source field type form notnull to nullable");
                    outputFields.add(field.replaceFieldType(FieldTypes.createNullable(field.getFieldType())));
                } else {
                    outputFields.add(field);
                }
            }

            queryNodeVariables = outputFields.build();
            // The flag is set only after the build succeeds, so a failed check leaves nothing
            // cached and the next call tries again.
            isGetQueryNodeVariables = true;
        }
        return queryNodeVariables;
    }
}
