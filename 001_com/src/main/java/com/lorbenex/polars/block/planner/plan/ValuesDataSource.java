/*
 * Data source over a fixed array of rows held in memory. Its output variables are built from the
 * header names and field types. All rows are handed out as a single block, and the source can be
 * narrowed to a subset of columns by building a new source whose row arrays are new. Row k column
 * j of values is read as outputs.get(j).
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.BlockContainer;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.utils.Utils;

import java.util.List;
import java.util.stream.Collectors;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Constant rows given in memory, one Object array per row in the order of the outputs. The rows
 * are read as one block; with no rows that block is empty. It has no encoded form.
 */
@SuppressFBWarnings({"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
public class ValuesDataSource implements DataSource {
    private final Object[][] values;
    private final List<VariableReferenceExpression> outputs;

    public ValuesDataSource(Object[][] values, List<? extends Variable> headers) {
        // The array is stored as passed in, so later changes to it by the caller show up in the
        // blocks produced.
        this.values = values;
        this.outputs = headers.stream()
                .map(v -> new VariableReferenceExpression(v.getName(), v.getFieldType()))
                .collect(Collectors.toList());
    }

    public Object[][] getValues() {
        return values;
    }

    @Override
    public BlockIterator<Context> createBlockIterator(PrimaryContext context) {
        // With no rows, the block is built from the output schema alone. The context argument is
        // not used in either branch.
        if (values.length == 0) {
            return new BlockContainer(BlockBuilder.create(outputs).build());
        }
        return new BlockContainer(Utils.getBlock(outputs, values));
    }

    @Override
    public List<VariableReferenceExpression> getOutputs() {
        return outputs;
    }

    /**
     * Keeps the columns named by newOutputs, in that order.
     */
    @Override
    public DataSource pruneOutputs(List<VariableReferenceExpression> newOutputs) {
        SchemaLayout layout = new SchemaLayout(outputs);
        // Each requested name is looked up as a channel of the current outputs. For example,
        // outputs [a, b, c] and newOutputs [c, a] give selected [2, 0], so the row [1, 2, 3]
        // becomes [3, 1].
        int[] selected = newOutputs.stream().map(VariableReferenceExpression::getName).mapToInt(layout::getChannel).toArray();
        // The row arrays are new, but the cell objects are shared with the original rows.
        Object[][] pruned = new Object[values.length][];
        for (int row = 0; row < values.length; row++) {
            pruned[row] = new Object[selected.length];
            for (int i = 0; i < selected.length; i++) {
                pruned[row][i] = values[row][selected[i]];
            }
        }
        // The new source takes its headers from newOutputs, so its outputs follow that order.
        return new ValuesDataSource(pruned, newOutputs);
    }

    @Override
    public String toString() {
        return "values(" + values.length + " rows)";
    }
}
