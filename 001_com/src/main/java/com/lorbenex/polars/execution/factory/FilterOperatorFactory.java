/*
 * Builds a FilterOperator over the first input that createSources yields, handing it the stored
 * fields, compiled predicate and limit; the same predicate is also exposed as a RowExpression for
 * callers that inspect the plan.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.FilterOperator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.node.CompiledExpression;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;

public class FilterOperatorFactory
        extends OperatorFactoryBase {
    private final List<Field> fields;
    private final CompiledExpression predicate;
    /**
     * Passed through unchanged to FilterOperator; this factory applies no range check of its own.
     */
    private final int limit;

    public FilterOperatorFactory(QueryNode queryNode, OperatorFactory[] sources,
                                 List<Field> fields,
                                 CompiledExpression predicate, int limit) {
        super(queryNode, sources);
        this.fields = fields;
        this.predicate = predicate;
        this.limit = limit;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        return new FilterOperator(createSources(operatorFactoryContext)[0], fields, predicate, limit);
    }

    /**
     * Returns the stored CompiledExpression itself, widened to RowExpression, so callers see the
     * exact object given to each created operator.
     */
    public RowExpression getRowExpression() {
        return predicate;
    }
}
