/*
 * Marks a plan source that yields no rows, which the removal rules match on to collapse the
 * operators above it; only the skip variant made by skipSource can actually be executed.
 */
package com.lorbenex.polars.block.planner.rule.remove;

import com.lorbenex.polars.block.operator.SkipDataSourceOperator;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.List;

public class EmptyDataSource implements DataSource {

    private final List<VariableReferenceExpression> outputs;

    /**
     * When true, execution returns a SkipDataSourceOperator over the outputs; when false, creating
     * an iterator throws UnsupportedOperationException.
     */
    private boolean skip = false;

    public EmptyDataSource(List<VariableReferenceExpression> outputs) {
        this.outputs = outputs;
    }

    private EmptyDataSource(List<VariableReferenceExpression> outputs, boolean skip) {
        this.outputs = outputs;
        this.skip = skip;
    }

    public static DataSource skipSource(List<VariableReferenceExpression> outputs) {
        return new EmptyDataSource(outputs, true);
    }

    @Override
    public BlockIterator<Context> createBlockIterator(PrimaryContext ctx) {
        if (skip) {
            return new SkipDataSourceOperator(outputs);
        }
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public List<VariableReferenceExpression> getOutputs() {
        return outputs;
    }

    @Override
    public DataSource pruneOutputs(List<VariableReferenceExpression> outputVariables) {
        // Pruning just swaps in the requested columns, since there is no data to narrow.
        return new EmptyDataSource(outputVariables);
    }

    @Override
    public String toString() {
        return "EmptyDataSource";
    }
}
