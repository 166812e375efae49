/*
 * Serves a fixed array of in-memory blocks as a DataSource, where outputs name each block's
 * columns in order. Every call to createBlockIterator wraps the same array in a new
 * BlockContainer. pruneOutputs builds a new source whose blocks keep only the requested columns,
 * in the requested order.
 */
package com.lorbenex.polars.etl;

import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.BlockContainer;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockDataSource implements DataSource {

    private static final Logger LOGGER = LoggerFactory.getLogger(BlockDataSource.class);
    private final ImmutableList<VariableReferenceExpression> outputs;
    private final Block[] data;

    public BlockDataSource(List<VariableReferenceExpression> outputs, List<Block> data) {
        this(outputs, data.toArray(new Block[0]));
    }

    public BlockDataSource(List<VariableReferenceExpression> outputs, Block... data) {
        // Only the first block's column count is checked against outputs, and later blocks are not
        // checked. An empty array is rejected.
        Preconditions.checkNotNull(data);
        Preconditions.checkArgument(data.length > 0);
        Preconditions.checkArgument(data[0].getColumnSize() == outputs.size());
        this.outputs = ImmutableList.copyOf(outputs);
        // The block array is stored as given, without copying.
        this.data = data;
    }

    /**
     * FIXME 以后只允许用上面那个
     */
    @Deprecated
    public BlockDataSource(Block... data) {
        // Derives one variable per column from the first block's meta, taking each column's name
        // and field type. An empty array fails on data[0] before the other constructor's checks
        // run.
        this(data[0].getBlockMeta().stream().map(i -> new VariableReferenceExpression(i.getName(), i.getFieldType())).collect(Collectors.toList()), data);
    }

    @Override
    public BlockIterator createBlockIterator(PrimaryContext context) {
        return new BlockContainer(data);
    }

    @Override
    public List<VariableReferenceExpression> getOutputs() {
        return outputs;
    }

    @Override
    public DataSource pruneOutputs(List<VariableReferenceExpression> newOutputs) {
        SchemaLayout oldLayout = new SchemaLayout(getOutputs());
        // Maps each new output name to its channel in the old layout. For example, if channels
        // follow list order, old outputs [a, b, c] pruned to [c, a] give selected [2, 0].
        int[] selected = newOutputs.stream().map(VariableReferenceExpression::getName).mapToInt(oldLayout::getChannel).toArray();
        Block[] newBlocks = new Block[data.length];
        for(int i = 0; i < newBlocks.length; i++) {
            // Each block keeps its row count, and only its columns are picked.
            newBlocks[i] = new SimpleBlock(data[i].getRowSize(), ArrayUtils.pick(data[i].getDataColumns(), selected));
        }
        return new BlockDataSource(newOutputs, newBlocks);
    }
}
