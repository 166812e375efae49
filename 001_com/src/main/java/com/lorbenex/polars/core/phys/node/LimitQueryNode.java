/*
 * Wraps one source in a limit step. exec passes offset, limit, the projected fields and the output
 * positions to LimitOperatorFactory. getOutputFields picks the source's fields at each position in
 * outputs, and is rebuilt on every call rather than cached.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.LimitOperatorFactory;
import com.lorbenex.polars.spi.field.Field;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LimitQueryNode extends QueryNodeWithPlanNode {
    private static final Logger LOGGER = LoggerFactory.getLogger(LimitQueryNode.class);
    protected final int offset;
    protected final int limit;
    /**
     * Positions into the source's output fields; their order is the order of this node's output
     * columns.
     */
    protected final int[] outputs;

    public LimitQueryNode(QueryNode source, PlanNode planNode, int offset, int limit, int[] outputs) {
        super(source, planNode);
        this.offset = offset;
        this.limit = limit;
        this.outputs = outputs;
    }

    @Override
    public void prepare(PhysContext context) {
    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        // The fields passed here come from the same projection that getOutputFields returns.
        return new LimitOperatorFactory(this, execSource(context), offset, limit, getOutputFields(context), outputs);
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        List<Field> sourceFields = sources.get(0).getOutputFields(context);
        // A position beyond the source's field count makes List.get throw
        // IndexOutOfBoundsException. Repeated positions yield repeated fields.
        return Arrays.stream(outputs).mapToObj(sourceFields::get).collect(Collectors.toList());
    }
}
