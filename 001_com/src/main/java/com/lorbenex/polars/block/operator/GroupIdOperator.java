/*
 * Appends one generated column, produced by a GroupIdGenerator over the incoming columns, to each
 * source block. The constructor always throws UnsupportedOperationException after setting
 * groupLimit, so no instance finishes construction.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.block.operator.project.GroupIdGenerator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.Optional;

public class GroupIdOperator extends Operator {
    private final GroupIdGenerator generator;
    private final int groupLimit;

    public GroupIdOperator(BlockIterator<Context> source, FieldType[] sourceTypes, int[] groupChannels, int groupLimit) {
        super(source);
        this.groupLimit = groupLimit;

        generator = null;
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean nextBlock(Context context) {
        // When the source ends or the context asks to stop, the generator's memory is released and
        // the stream ends; the source is advanced first, so a block may be consumed before the
        // stop is seen.
        if (!source.nextBlock(context) || context.shouldStop()) {
            context.releaseMem(generator);
            return false;
        }
        Block block = source.getCurrentBlock(context).get().get();
        int blockRowSize = block.getRowSize();
        DataColumn[] input = block.getDataColumns();
        DataColumn newColumn = generator.process(input, block.getRowSize());

        // The generator is registered with memory accounting after each block is processed.
        context.handleMem(generator);

        // The generated column goes last, so a block with n columns comes out with n+1 and the new
        // column at index n.
        final DataColumn[] newColumns = ArrayUtils.concat(input, newColumn);
        // 这里使用了input里算的blockSize，而不是用input[0].rowsSize，是因为可能没有列
        currentBlock = () -> Optional.of(new SimpleBlock(blockRowSize, newColumns));
        return true;
    }

}
