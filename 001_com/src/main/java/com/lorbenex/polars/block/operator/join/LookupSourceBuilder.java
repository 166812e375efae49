/*
 * Base for builders that read the lookup-side input into a LookupSource. prepare may read the
 * first block ahead of time. build then adds that block and every remaining one through addBlock,
 * counts their rows in sourceRowSize, reports memory to the context after each block, and ends
 * with finish. Subclasses supply storage, key handling, tracking of null-key rows, and filtering.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.join.compiler.JoinKeySerializer;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.Arrays;
import java.util.Optional;

public abstract class LookupSourceBuilder extends AbstractJoinOperator implements KnownSize {
    public LookupSourceBuilder(BlockIterator<Context> source, boolean[] compareNull) {
        super(source, compareNull);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return source.getBlockMeta();
    }

    abstract void addBlock(Block block);

    abstract LookupSource finish();
    /**
     * 关联键的NULL值所在行
     */
    abstract LongArrayList getNullValueRowIndex();

    abstract int getGroupCount();

    /**
     * Derived from getFieldTypes, giving one data type per field type in the same order.
     */
    public DataType[] getTypes() {
        return Arrays.stream(getFieldTypes()).map(FieldType::getDataType).toArray(DataType[]::new);
    }

    abstract FieldType[] getFieldTypes();

    abstract Field[] getFields();

    abstract int[] getJoinChannels();

    abstract void setHelper(JoinKeySerializer helper);

    abstract void initSourceFilter(DataColumn[] joinKeyColumns, int size);

    abstract void init(Context context);


    /**
     * A block read by prepare is added first, so it is not lost. sourceRowSize counts the
     * prepared block and the blocks read in this loop.
     */
    public LookupSource build(Context context) {
        if (preparedBlock != null) {
            sourceRowSize += preparedBlock.getRowSize();
            addBlock(preparedBlock);
        }
        while (source.nextBlock(context)) {
            Block block = source.getCurrentBlock(context).get().get();
            sourceRowSize += block.getRowSize();
            addBlock(block);
            // The builder reports itself, so the memory charged follows its size as blocks are
            // added.
            context.handleMem(this);
        }
        return finish();
    }

    /**
     * Null until prepare reads a block, and it stays null when the source is empty.
     */
    private Block preparedBlock;

    public void prepare(Context context) {
        if (source.nextBlock(context)) {
            Block block = source.getCurrentBlock(context).get().get();
            preparedBlock = block;
            context.handleMem(this);
        }
    }

    abstract void clear();

    /**
     * Rows read from the source, including the prepared block.
     */
    long sourceRowSize = 0;

    public long getSourceRowSize() {
        return sourceRowSize;
    }
}
