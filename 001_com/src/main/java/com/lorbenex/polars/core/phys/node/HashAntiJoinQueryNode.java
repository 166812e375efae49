/*
 * Turns a planned join into an operator factory whose output keeps only columns of the left
 * (first) input. The node stores the key positions of each side and the output positions. exec
 * passes them to HashAntiJoinOperatorFactory together with both inputs' field arrays and the
 * executed sources. getOutputFields picks left-side fields by outputChannels, then caches the
 * result.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.HashAntiJoinOperatorFactory;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.List;

public class HashAntiJoinQueryNode extends ConditionJoinQueryNode {
    /**
     * Key positions for each side, passed unchanged to the factory, which pairs them with the
     * matching field array built in exec.
     */
    private final int[] leftJoinKey;
    private final int[] rightJoinKey;
    /**
     * Positions into the left input's fields; they set both the output schema and the factory's
     * output columns.
     */
    private final int[] outputChannels;
    private ImmutableList<Field> queryNodeVariables;
    /**
     * Set once the output fields are built, so later calls reuse the cached list whatever context
     * they pass.
     */
    private boolean isGetQueryNodeVariables = false;

    public HashAntiJoinQueryNode(QueryNode left, QueryNode right, PlanNode planNode, int[] leftJoinKey, int[] rightJoinKey, JoinClauseKind[] joinClauseKinds, int[] outputChannels) {
        super(new QueryNode[]{left, right}, joinClauseKinds, planNode);
        this.leftJoinKey = leftJoinKey;
        this.rightJoinKey = rightJoinKey;
        this.outputChannels = outputChannels;
    }

    @Override
    public void prepare(PhysContext context) {
    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        // Index 0 is the left input and index 1 the right, following the array order given to the
        // superclass constructor.
        return new HashAntiJoinOperatorFactory(this, execSource(context), sources.get(0).getOutputFields(context).toArray(new Field[0]), sources.get(1).getOutputFields(context).toArray(new Field[0]), leftJoinKey, rightJoinKey, joinClauseKinds, outputChannels);
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        if (!isGetQueryNodeVariables) {
            List<Field> sourceFields = sources.get(0).getOutputFields(context);
            // Only left-side fields can appear here; the right input adds no columns to this
            // node's output.
            queryNodeVariables = ArrayUtils.pick(sourceFields, outputChannels);
            isGetQueryNodeVariables = true;
        }
        return queryNodeVariables;
    }
}
