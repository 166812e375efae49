/*
 * Turns chosen low-cardinality columns of each source block into plain columns with LowCardUtils
 * and passes the other columns through unchanged. Each emitted block gets metadata built from its
 * converted columns, while getBlockMeta reports metadata built from the output fields.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.data.column.tools.LowCardUtils;
import com.lorbenex.polars.spi.field.Field;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.List;
import java.util.Optional;

public class LowCardCast2SimpleOperator extends Operator {
    private final IntSet needConvertChannels;
    private final List<Field> outputs;

    public LowCardCast2SimpleOperator(BlockIterator<Context> source, IntSet needConvertChannels, List<Field> outputs) {
        super(source);
        this.needConvertChannels = needConvertChannels;
        this.outputs = outputs;
    }

    @Override
    public boolean nextBlock(Context context) {
        if (source.nextBlock(context)) {
            Block block = source.getCurrentBlock(context).get().get();
            DataColumn[] dataColumns = block.getDataColumns();
            for (int channel : needConvertChannels) {
                // Every listed channel must hold a LowCardDataColumn, otherwise this cast throws
                // ClassCastException; the converted column takes its place in the block's column
                // array.
                dataColumns[channel] = LowCardUtils.convertLowCard2Simple(((LowCardDataColumn) dataColumns[channel]));
            }
            // Metadata is derived from the columns after conversion, so it describes the converted
            // columns and not the ones the source block arrived with.
            currentBlock = () -> Optional.of(new SimpleBlock(
                    block.getRowSize(),
                    BlockMeta.create(dataColumns),
                    dataColumns));
            return true;
        }
        return false;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        // Built from outputs on every call instead of being taken from the source's metadata.
        return Optional.of(BlockMeta.create(outputs));
    }

}
