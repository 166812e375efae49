/*
 * Sorts the rows of its single source by the given column indexes and orders, and keeps only the
 * columns listed in outputs. exec builds a SortOperatorFactory over the source's factories.
 * getOutputFields marks which source fields are sort keys and then projects them. When a limit is
 * pushed down, tryLimit replaces this node with a TopNQueryNode that reuses the same source, plan
 * node, fields and sort spec.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.SortOperatorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.field.Field;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SortQueryNode extends QueryNodeWithPlanNode {
    private static final Logger LOGGER = LoggerFactory.getLogger(SortQueryNode.class);

    private final Field[] fields;
    private final int[] sortCols;
    private final SortOrder[] sortOrders;
    private final int[] outputs;

    /**
     * Passed to the sort operator factory. tryLimit requires it to be false before it turns the
     * sort into a top-N.
     */
    private final boolean cut;

    public SortQueryNode(QueryNode source, PlanNode planNode, Field[] fields, int[] sortCols, SortOrder[] sortOrders,
            int[] outputs) {
        super(source, planNode);
        this.fields = fields;
        this.sortCols = sortCols;
        this.sortOrders = sortOrders;
        this.outputs = outputs;
        // The six-argument constructor leaves cut off, so tryLimit can turn a node built this way
        // into a top-N.
        this.cut = false;
    }

    public SortQueryNode(QueryNode source, PlanNode planNode, Field[] fields, int[] sortCols, SortOrder[] sortOrders,
            boolean cut, int[] outputs) {
        super(source, planNode);
        this.fields = fields;
        this.sortCols = sortCols;
        this.sortOrders = sortOrders;
        this.outputs = outputs;
        this.cut = cut;
    }

    @Override
    public void prepare(PhysContext context) {

    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        return new SortOperatorFactory(this,
                execSource(context),
                fields,
                sortCols,
                sortOrders,
                outputs,
                cut);
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        List<Field> preOutputFields = sources.get(0).getOutputFields(context);
        // Clears the collation flag on every source field first, so that only this sort's key
        // columns end up flagged. The flags are set on the objects the source returns.
        preOutputFields.forEach(field -> field.getQueryCollation().setRelFieldCollation(false));
        for(int sortCol : sortCols) {
            preOutputFields.get(sortCol).getQueryCollation().setRelFieldCollation(true);
        }
        // Each outputs entry is an index into the source's fields. For example, outputs {2, 0}
        // yields the source's third field and then its first.
        return Arrays.stream(outputs).mapToObj(preOutputFields::get).collect(Collectors.toList());
    }

    @Override
    public QueryNode tryLimit(int limit, int offset) {
        Preconditions.checkArgument(!cut, "sort cut need false");

        // Keeps limit + offset rows, because the rows before the offset must still be produced
        // before they are skipped. For example, limit 10 with offset 5 gives n = 15.
        return new TopNQueryNode(
                sources.get(0),
                planNode,
                fields,
                sortCols,
                sortOrders,
                outputs,
                limit + offset
        );
    }
}
