/*
 * Turns a filter plan node into a filter operator factory over its single source. The predicate's
 * variable references are rewritten into input-field references using the source's output fields,
 * compiled, and handed over with the source factories and a row limit. The node passes its
 * source's fields through unchanged.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.FilterOperatorFactory;
import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterQueryNode extends QueryNodeWithPlanNode<FilterNode> {
    private static final Logger LOGGER = LoggerFactory.getLogger(FilterQueryNode.class);
    /**
     * Stays Integer.MAX_VALUE, meaning no cap, unless tryLimit sets it.
     */
    private int limit = Integer.MAX_VALUE;

    public FilterQueryNode(QueryNode source, FilterNode planNode) {
        super(new QueryNode[]{source}, planNode);
    }

    @Override
    public void prepare(PhysContext context) {

    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        RowExpression predicate = FormulaUtils.translateVariable2InputField(planNode.getPredicate(), this.sources.get(0).getOutputFields(context));

        return new FilterOperatorFactory(this, execSource(context), this.sources.get(0).getOutputFields(context), FormulaUtils.compile(predicate, context), limit);
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        return this.sources.get(0).getOutputFields(context);
    }

    @Override
    public QueryNode tryLimit(int limit, int offset) {
        // Keeps limit plus offset rows, e.g. limit 10 with offset 5 stores 15, and returns this
        // same node rather than a new one.
        this.limit = limit + offset;
        return this;
    }
}
