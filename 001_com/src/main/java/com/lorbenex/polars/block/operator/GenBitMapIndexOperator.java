/*
 * Passes blocks through while writing a bitmap index for chosen low-cardinality columns of each
 * block into the store named by each column's index handle. For every chosen channel, rows are
 * grouped by dictionary index and stored under an id made of the column's index id and a running
 * block number. The column is then retagged with its output field type. Emitted blocks carry
 * metadata built from the output fields.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumnBuilder;
import com.lorbenex.polars.spi.data.index.ColumnInBlockIndexId;
import com.lorbenex.polars.spi.data.index.bitmap.BitMapColumnIndexBuilder;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.context.IndexHandle;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenBitMapIndexOperator extends Operator {
    private static final Logger LOGGER = LoggerFactory.getLogger(GenBitMapIndexOperator.class);
    /**
     * Column positions to index, which are also positions into outputs; the constructor checks
     * that the output type at each position is one LowCardDataColumnBuilder supports.
     */
    private final int[] needGenIndexChannels;
    private final SnapTable destination;
    private final List<Field> outputs;
    /**
     * Counts emitted blocks from 0 and is paired with each column index id, so the first block's
     * indexes go under block id 0, the second under 1, and so on.
     */
    private long blockId = 0;

    public GenBitMapIndexOperator(BlockIterator<Context> source,
                                  IntSet needGenIndexChannels,
                                  SnapTable destination,
                                  List<Field> outputs) {
        super(source);
        this.needGenIndexChannels = needGenIndexChannels.toIntArray();
        this.outputs = ImmutableList.copyOf(outputs);
        for (int c : needGenIndexChannels) {
            Preconditions.checkState(LowCardDataColumnBuilder.checkColumnSupport(outputs.get(c).getType()));
        }
        this.destination = destination;
    }

    @Override
    public void open(Context context) {
        super.open(context);
    }

    @Override
    public boolean nextBlock(Context context) {
        if (source.nextBlock(context)) {
            Block block = source.getCurrentBlock(context).get().get();
            DataColumn[] dataColumns = block.getDataColumns();
            for (int channel : needGenIndexChannels) {
                // Each chosen column must arrive as a LowCardDataColumn and its output field must
                // carry an index handle, otherwise checkArgument fails for the whole block.
                Preconditions.checkArgument(dataColumns[channel] instanceof LowCardDataColumn);
                Optional<IndexHandle> indexHandle = outputs.get(channel).getIndexHandle();
                Preconditions.checkArgument(indexHandle.isPresent());
                LowCardDataColumn lowCardDc = ((LowCardDataColumn) dataColumns[channel]);
                genIndex(lowCardDc, indexHandle.get(), blockId, context);
                // After its index is written, the column is replaced in the block's column array
                // by the result of replaceFieldType with the output field type.
                dataColumns[channel] = lowCardDc.replaceFieldType(outputs.get(channel).getFieldType());
            }
            // Incremented once per block, after every channel of that block has been indexed under
            // the same block id.
            blockId++;
            currentBlock = () -> Optional.of(new SimpleBlock(
                    block.getRowSize(),
                    BlockMeta.create(outputs),
                    dataColumns));
            return true;
        }
        return false;
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // Returns the block built in nextBlock directly, without going through the source.
        return currentBlock;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.of(BlockMeta.create(outputs));
    }

    public void genIndex(LowCardDataColumn dataColumn, IndexHandle indexHandle, long blockId, Context context) {
        BitMapColumnIndexBuilder builder = new BitMapColumnIndexBuilder();
        // Each row is filed under its dictionary index and null rows under -1; for rows [x, null,
        // x] where x has dictionary index 2, rows 0 and 2 go under 2 and row 1 under -1.
        for (int i = 0; i < dataColumn.rowSize(); i++) {

            if (dataColumn.isNull(i)) {
                builder.put(-1, i);
            } else {
                builder.put(dataColumn.getIndex(i), i);
            }
        }
        // The builder is counted in the context's memory while it is stored and released right
        // after, so it holds accounted memory only during this call.
        context.handleMem(builder);
        builder.store(indexHandle.getStore(),
                ColumnInBlockIndexId.create(indexHandle.getColumnIndexId(), blockId)
        );
        context.releaseMem(builder);
    }
}
