/*
 * Keeps the first n rows of its single source in the order set by sortCols and orders, and
 * projects the columns named by outputs. SortQueryNode.tryLimit creates it with n equal to limit
 * plus offset. exec passes the whole spec unchanged to a TopNOperatorFactory.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.TopNOperatorFactory;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.field.Field;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class TopNQueryNode extends QueryNodeWithPlanNode {
    private final Field[] fields;
    private final int[] sortCols;
    private final SortOrder[] orders;
    private final int[] outputs;
    /**
     * Number of rows kept. For a node made by SortQueryNode.tryLimit, it already includes the
     * offset.
     */
    private final int n;

    public TopNQueryNode(
            QueryNode source,
            PlanNode planNode,
            Field[] fields,
            int[] sortCols,
            SortOrder[] orders,
            int[] outputs,
            int n
    ) {
        super(source, planNode);
        this.fields = fields;
        this.sortCols = sortCols;
        this.orders = orders;
        this.outputs = outputs;
        this.n = n;
    }

    @Override
    public void prepare(PhysContext context) {

    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        return new TopNOperatorFactory(this,
                execSource(context),
                fields,
                sortCols,
                orders,
                outputs,
                n
        );
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        // Maps each output index to the source field at that position. The source's field list is
        // requested again for each index.
        return Arrays.stream(outputs).mapToObj(o -> sources.get(0).getOutputFields(context).get(o)).collect(Collectors.toList());
    }

}
